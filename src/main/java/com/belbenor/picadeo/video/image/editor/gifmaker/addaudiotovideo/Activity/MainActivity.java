/*
 * Launcher screen whose eight buttons all report to one click handler. The handler opens a screen
 * directly, opens ActivityShowWorkData with a folder label in the "ActivityName" extra, or starts
 * a system video picker. The picked video's content Uri comes back through onActivityResult, which
 * looks up its file path in the MediaStore and hands it to ActivityVideoToGif as "GifVideoPath".
 * At creation it also asks for read and write storage together if either is not yet granted.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityImageToGif;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityVideoToGif;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

/**
 * The launcher screen: one button for each screen of the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that ties the picker started in onClick to the check in onActivityResult.
     */
    private static final int PICK_VIDEO = 200;
    /**
     * Each id here must exist in activity_main, because onCreate calls setOnClickListener on
     * whatever findViewById returns for it. A button left out of this array gets no listener, and
     * an id added here also needs a case in onClick.
     */
    private static final int[] BUTTONS = {R.id.btn_image_to_gif, R.id.btn_video_to_gif, R.id.btn_my_gif,
            R.id.btn_my_images, R.id.btn_edited_videos, R.id.btn_screen_recordings, R.id.btn_removed_audio,
            R.id.btn_privacy_policy};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With one shared listener, onClick tells the buttons apart only by view id.
        for (int id : BUTTONS)
            findViewById(id).setOnClickListener(this);

        // The screens read the MediaStore and write under external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together even when only one is missing.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }
    }

    @Override
    public void onClick(View v) {
        // An id with no case here does nothing.
        switch (v.getId()) {
            case R.id.btn_image_to_gif:
                startActivity(new Intent(this, ActivityImageToGif.class));
                break;
            case R.id.btn_video_to_gif:
                // The chosen video does not arrive here but later in onActivityResult, tagged with
                // PICK_VIDEO.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
                break;
            case R.id.btn_my_gif:
                // The five work buttons open the same screen and differ only in this label, which
                // MainActivityTest checks string by string.
                ShowWork("My Gif");
                break;
            case R.id.btn_my_images:
                ShowWork("My Images");
                break;
            case R.id.btn_edited_videos:
                ShowWork("Edited Videos");
                break;
            case R.id.btn_screen_recordings:
                ShowWork("Screen Recordings");
                break;
            case R.id.btn_removed_audio:
                ShowWork("Removed Audio");
                break;
            case R.id.btn_privacy_policy:
                startActivity(new Intent(this, ActivityPrivacyPoilcy.class));
                break;
        }
    }

    /**
     * The label travels as the "ActivityName" extra.
     */
    private void ShowWork(String ActivityName) {
        Intent intent = new Intent(this, ActivityShowWorkData.class);
        intent.putExtra("ActivityName", ActivityName);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri all stop here with
        // nothing opened. For example, RESULT_CANCELED with null data fails the second check.
        if (requestCode != PICK_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        // Only the DATA column, the file path, is asked for, since ActivityVideoToGif takes a path
        // rather than a Uri.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null)
            return;
        // A cursor with no row opens nothing but still reaches close below.
        if (cursor.moveToFirst()) {
            Intent intent = new Intent(this, ActivityVideoToGif.class);
            // getColumnIndexOrThrow throws if the provider's cursor has no DATA column.
            intent.putExtra("GifVideoPath", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            startActivity(intent);
        }
        // Runs after either branch of the moveToFirst check; a null cursor has already returned
        // above.
        cursor.close();
    }
}
