/*
 * Shows the device's images from MediaStore, excluding GIFs, in a two-column grid and returns the
 * ones marked as selected. onCreate queries the images once, newest first, into listOfAllImages
 * and passes that same list to CustomGalleryAdapter. When the tick button is pressed, PicToVideo
 * reads each model's isSelected flag on those shared objects. The chosen paths go back to the
 * caller with RESULT_OK as a string list extra under "SlelectdImage".
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Utils.CustomGalleryAdapter;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Utils.CustomGalleryModel;

import java.util.ArrayList;

public class CustomGalleryActivity extends AppCompatActivity {
    private RecyclerView custom_recycler;
    private ImageView Tick_btn;
    /**
     * While this field holds its initial literal, getAllShownImagesPath queries every album. Any
     * other value limits the query to the album named by BucketName.
     */
    private String BucketID = "!1@2";
    private String BucketName = "All Images";
    ArrayList<CustomGalleryModel> listOfAllImages;
    private String SelectedImagePath;

    private ArrayList<String> selectedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        selectedImage = new ArrayList<>();
        custom_recycler = findViewById(R.id.custom_recycler);
        Tick_btn = findViewById(R.id.tickbtn);
        listOfAllImages = new ArrayList<>();

        Tick_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PicToVideo();
            }
        });
        custom_recycler.setLayoutManager(new GridLayoutManager(this, 2));
        custom_recycler.setAdapter(new CustomGalleryAdapter(this, getAllShownImagesPath()));
    }

    private ArrayList<CustomGalleryModel> getAllShownImagesPath() {
        Uri uri;

        //Get all image except gif
        String selection;
        // Both branches query the external image collection and drop paths ending in ".gif"; they
        // differ only in the album filter.
        if (BucketID.equals("!1@2")) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media.DATA + " not LIKE '%.gif'";
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = \"" + BucketName + "\"" + " AND " + MediaStore.Images.Media.DATA
                    + " not LIKE '%.gif'";
        }
        Cursor cursor;
        int column_index_data;

        String PathOfImage = null;
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Only the path and album-name columns are requested, sorted by DATE_ADDED descending so
        // the newest image comes first.
        cursor = getContentResolver().query(uri, projection, selection, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

        while (cursor.moveToNext()) {
            PathOfImage = cursor.getString(column_index_data);
            // Every image starts out unselected.
            listOfAllImages.add(new CustomGalleryModel(PathOfImage,false));
        }

        // Closing the cursor releases it. The returned list is the same instance the activity
        // keeps in listOfAllImages.
        cursor.close();
        return listOfAllImages;
    }


    /**
     * Collects the paths of selected models in list order, returns them to the caller and
     * finishes. For five images with the second and fourth marked, the result holds those two
     * paths in that order.
     */
    private void PicToVideo() {
        for (int a = 0; a <= listOfAllImages.size() - 1; a++) {
            if (listOfAllImages.get(a).isSelected)
                selectedImage.add(listOfAllImages.get(a).FilePath);
        }
        Intent intent = new Intent();
        // The receiving screen must read this exact key spelling.
        intent.putStringArrayListExtra("SlelectdImage", selectedImage);
        setResult(RESULT_OK, intent);
        finish();
    }
}
