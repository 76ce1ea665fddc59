/*
 * Shows a privacy policy screen: it inflates its layout, titles the toolbar, and closes itself
 * when the toolbar's back icon is tapped.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

public class ActivityPrivacyPoilcy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_poilcy);
        Toolbar toolbar = findViewById(R.id.privacy_toolbar);
        toolbar.setTitle("Privacy Policy");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Tapping the navigation icon finishes this activity, which returns the user to whichever
        // screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
