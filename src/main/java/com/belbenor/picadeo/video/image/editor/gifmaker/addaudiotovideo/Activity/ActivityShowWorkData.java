/*
 * Lists the app's saved output files for one category, chosen by the "ActivityName" intent extra.
 * onCreate maps that extra to a folder, a toolbar title and an audio-or-not flag, then starts a
 * banner ad. onResume rescans the folder each time the screen becomes visible, so files saved
 * elsewhere show up on return. Audio files go into a vertical list backed by AudioFileAdapter; all
 * other files go into a two-column grid backed by ShowWorkAdapter. The banner ad view follows the
 * activity lifecycle through resume, pause and destroy.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Application.MyApplication;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

import java.io.File;
import java.util.ArrayList;

public class ActivityShowWorkData extends AppCompatActivity {
    /**
     * The folder to list. It stays null when the extra is missing or names no known category, and
     * GetAllFiles then reports "File not Found".
     */
    private File file;
    private AdView mAdView;
    private RecyclerView recyclerView;
    private ArrayList<String> FilePath;
    String ActivityName ="";
    /**
     * Decides the layout and adapter in GetAllFiles; only the "Removed Audio" category sets it
     * true.
     */
    private boolean isAudioFile =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_screen_recordings);
        Toolbar toolbar = findViewById(R.id.myrecording_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ActivityName = bundle.getString("ActivityName");
            if(ActivityName!= null){
                // Matching is exact and case-sensitive. For example, "My Gif" selects the GIF
                // folder and the title "Created Gif", while any other string matches no case and
                // keeps the defaults.
                switch (ActivityName){
                    case "My Gif":
                        isAudioFile =false;
                        toolbar.setTitle("Created Gif");
                        file = new File(MyApplication.getMyGifFolderPath());
                        break;
                    case "My Images":
                        isAudioFile =false;
                        toolbar.setTitle("Edited Images");
                        file = new File(MyApplication.getImageFolderPath());
                        break;

                    case "Edited Videos":
                        isAudioFile =false;
                        toolbar.setTitle("Edited Videos");
                        file = new File(MyApplication.getVideoFolderPath());
                        break;
                    
                    case "Screen Recordings":
                        isAudioFile =false;
                        toolbar.setTitle("Screen Recordings");
                        file = new File(MyApplication.getScreenRecordingPath());
                        break;

                    case "Removed Audio":
                        isAudioFile =true;
                        toolbar.setTitle("Audio Files");
                        file = new File(MyApplication.getAudioFolderPath());
                        break;
                    
                }
            }
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recording_recycler);

        FilePath = new ArrayList<>();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Once an ad is closed, the banner is made visible again.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Rebuilds FilePath from the folder's current contents and attaches a new adapter on each
     * call. Clearing the list first keeps repeated onResume calls from adding duplicate entries.
     */
    private void GetAllFiles() {
        FilePath.clear();
        if (file != null && file.isDirectory() && file.exists()) {
            File[] ListOfAllFiles = file.listFiles();
            if (ListOfAllFiles != null && ListOfAllFiles.length > 0) {
                for (int a = 0; a <= ListOfAllFiles.length - 1; a++) {
                    // Zero-length files are skipped, so a folder holding three files, one of them
                    // empty, yields two entries. If every file is empty, the list is simply empty
                    // and no toast appears.
                    if(ListOfAllFiles[a].length()>0)
                    FilePath.add(ListOfAllFiles[a].getAbsolutePath());
                }
                if (isAudioFile) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                    AudioFileAdapter audioFileAdapter = new AudioFileAdapter(this, FilePath);
                    recyclerView.setAdapter(audioFileAdapter);
                    audioFileAdapter.notifyDataSetChanged();
                }else{
                    recyclerView.setLayoutManager(new GridLayoutManager(this,2));
                    ShowWorkAdapter showWorkAdapter = new ShowWorkAdapter(this, FilePath);
                    recyclerView.setAdapter(showWorkAdapter);
                    showWorkAdapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(this, "Files not found", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A missing folder is created, one level only since mkdir does not create parents, so
            // later scans can find it. This pass still reports it as not found.
            if (file!=null)
                file.mkdir();

            Toast.makeText(this, "File not Found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate has set file and recyclerView, which GetAllFiles depends on.
        GetAllFiles();
        if (mAdView !=null)
            mAdView.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView !=null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView !=null)
            mAdView.destroy();
    }
}
