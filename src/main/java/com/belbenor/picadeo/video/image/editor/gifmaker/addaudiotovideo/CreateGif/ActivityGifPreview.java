/*
 * Displays a GIF whose file path arrives in the launching intent's "SavedGifPath" extra, and lets
 * the user share that file with another app. On every creation it also deletes a leftover working
 * folder under external storage. The path read at startup is kept in a field so the share button's
 * listener can use it later.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

import java.io.File;
import java.io.IOException;

public class ActivityGifPreview extends AppCompatActivity {
    private Bundle Extra;
    String gifPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_preview);
        Toolbar toolbar = findViewById(R.id.preview_toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView imageView = findViewById(R.id.gif_preview);
        Extra = getIntent().getExtras();
        if (Extra != null) {
            gifPath = Extra.getString("SavedGifPath");
            // Glide decodes the file as an animated GIF; with no extras, gifPath stays null,
            // nothing loads and the share button does nothing.
            Glide.with(this).asGif().load(gifPath).into(imageView);
        }

        findViewById(R.id.gif_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (gifPath != null) {


                    Intent share = new Intent(Intent.ACTION_SEND);
                    Uri gifUri = null;
                    // From Android M up, the file is shared as a content URI from FileProvider,
                    // whose authority string must match a provider declared for the app; older
                    // versions get a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        gifUri = FileProvider.getUriForFile(ActivityGifPreview.this,
                                "com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.fileprovider", new File(gifPath));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        gifUri = Uri.fromFile(new File(gifPath));
                    }
                    share.setType("image/gif");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, gifUri);
                    // resolveActivity returns null when no installed app accepts image/gif sends,
                    // so skipping startActivity then avoids an ActivityNotFoundException.
                    if (share.resolveActivity(getPackageManager()) != null) {
                        startActivity(share);
                    }
                }
            }
        });


        // Remove the working folder left under EpMedia, if any
        File file = new File(Environment.getExternalStorageDirectory() + "/EpMedia", getResources().getString(R.string.video_folder));

        if (file.exists()) {
            String deleteCmd = "rm -r " + file;
            try {
                // exec starts the shell command without waiting for it to finish, so the folder
                // may still exist when onCreate returns.
                Runtime.getRuntime().exec(deleteCmd);

            } catch (IOException e) {

            }
        }


    }
}
