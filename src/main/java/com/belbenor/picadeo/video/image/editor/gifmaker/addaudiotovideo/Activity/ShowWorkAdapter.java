/*
 * RecyclerView adapter that turns a list of file paths into thumbnail rows. Each row inflates
 * show_work_model, and Glide loads the file at that position into the row's work_thumbnail. The
 * list is held by reference, so a caller that changes it must notify the adapter for rows to
 * update.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity;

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
 * Shows the picture of each saved file in a list of paths: a GIF, an image or a video's frame.
 */
public class ShowWorkAdapter extends RecyclerView.Adapter<ShowWorkAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> data;

    public ShowWorkAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.show_work_model, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Glide decodes whatever the file holds, so a GIF, a still image or a video's frame all go
        // through this one call. The load runs asynchronously, and a new request replaces the old
        // one when a holder is reused.
        Glide.with(context).load(new File(data.get(position))).into(holder.work_thumbnail);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView work_thumbnail;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The id must exist in show_work_model, or the field stays null and binding fails.
            work_thumbnail = itemView.findViewById(R.id.work_thumbnail);
        }
    }
}
