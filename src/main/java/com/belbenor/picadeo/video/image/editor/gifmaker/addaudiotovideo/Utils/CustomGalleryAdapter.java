/*
 * Adapter over CustomGalleryModel objects for a picking grid. Binding loads each image
 * center-cropped and shows gallery_tick only when isSelected is set. Each holder's click listener
 * flips isSelected on the model at that holder's current position, then calls notifyItemChanged so
 * the rebind redraws the tick. The selection lives only in the shared models, so the caller reads
 * the choice back from the list it passed in.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows each image with a tick when it is selected. A tap flips isSelected on the caller's own
 * model object, which CustomGalleryActivity reads back.
 */
public class CustomGalleryAdapter extends RecyclerView.Adapter<CustomGalleryAdapter.MyViewHolder> {

    private Context context;
    /**
     * The same list object the caller holds; taps change its models in place.
     */
    private ArrayList<CustomGalleryModel> data;

    public CustomGalleryAdapter(Context context, ArrayList<CustomGalleryModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_gallery_model, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CustomGalleryModel model = data.get(position);
        Glide.with(context).load(new File(model.FilePath)).centerCrop().into(holder.gallery_thumbnail);
        // Visibility is set on every bind in both states because holders are reused. Otherwise a
        // recycled holder that showed a tick would keep showing it for an unselected image.
        holder.gallery_tick.setVisibility(model.isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView gallery_thumbnail, gallery_tick;

        public MyViewHolder(View itemView) {
            super(itemView);
            gallery_thumbnail = itemView.findViewById(R.id.gallery_thumbnail);
            gallery_tick = itemView.findViewById(R.id.gallery_tick);

            // Set once per holder in the constructor rather than on each bind, so a holder never
            // gets more than one listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time because the holder may have been rebound to
                    // another row since it was built.
                    int position = getAdapterPosition();
                    CustomGalleryModel model = data.get(position);
                    model.isSelected = !model.isSelected;
                    // Rebinds only this row. Two taps bring the tick back to GONE, as
                    // CustomGalleryTest checks.
                    notifyItemChanged(position);
                }
            });
        }
    }
}
