/*
 * Binds a list of audio file paths to rows that show each file's name. When a row's play button is
 * tapped, it opens that file in an external audio player. The adapter keeps the list it is given
 * rather than a copy, so the hosting screen's list and this one are the same object.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

import java.io.File;
import java.util.List;

public class AudioFileAdapter extends RecyclerView.Adapter<AudioFileAdapter.MyViewHolder> {

    private Context context;
    private List<String> data;
     public AudioFileAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.show_audio_model,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only the last path segment is shown; for "/x/y/song.mp3" the row reads "song.mp3".
        holder.audio_file_name.setText(new File(data.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds a URI that other apps can read for the file and hands it to any activity that can
     * view audio.
     */
    private void playMusic(String FilePath) {
        Uri uri ;
        File file = new File(FilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    "com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.fileprovider", file);
            context.grantUriPermission(context.getPackageName(), uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file.getAbsoluteFile());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                uri);
        intent.setDataAndType(uri, "audio/*");
        // Let the external player read the content URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no matching activity, startActivity would throw ActivityNotFoundException, so a
        // short toast is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_play_btn;
        TextView audio_file_name;
        public MyViewHolder(View itemView) {
            super(itemView);

            img_play_btn = itemView.findViewById(R.id.img_play_btn);
            audio_file_name = itemView.findViewById(R.id.audio_file_name);

            // The listener is set once per holder and reads the holder's current position at click
            // time. A recycled holder therefore plays the file it is showing now.
            img_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playMusic(data.get(getAdapterPosition()));
                }
            });
        }
    }
}
