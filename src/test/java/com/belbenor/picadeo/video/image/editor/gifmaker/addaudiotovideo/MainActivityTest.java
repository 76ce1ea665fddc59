/*
 * Robolectric tests of MainActivity. They check that the launcher intent resolves to it and that
 * it requests both storage permissions at start. They also check that each button opens its screen
 * with the right label, and that a picked video reaches ActivityVideoToGif while a cancelled pick
 * opens nothing. Setup clears earlier started activities, so each click's intent is the next one
 * read.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity.ActivityPrivacyPoilcy;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity.ActivityShowWorkData;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity.MainActivity;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityImageToGif;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityVideoToGif;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MediaStoreProvider media;
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void launch() {
        // The fake provider answers the DATA lookup in onActivityResult with a row this test adds.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms the manifest declares MainActivity as the launcher.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadow = shadowOf(activity);
        // It asks for storage at start.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Drops anything started during launch, so click reads only its own intent.
        shadow.clearNextStartedActivities();
    }

    /**
     * Returns the intent this click started, or null if it started none.
     */
    private Intent click(int button) {
        activity.findViewById(button).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        assertEquals(ActivityImageToGif.class.getName(), click(R.id.btn_image_to_gif).getComponent().getClassName());
        assertEquals(ActivityPrivacyPoilcy.class.getName(), click(R.id.btn_privacy_policy).getComponent().getClassName());
        // Parallel arrays: button i must send names[i] as "ActivityName".
        int[] buttons = {R.id.btn_my_gif, R.id.btn_my_images, R.id.btn_edited_videos, R.id.btn_screen_recordings, R.id.btn_removed_audio};
        String[] names = {"My Gif", "My Images", "Edited Videos", "Screen Recordings", "Removed Audio"};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = click(buttons[i]);
            assertEquals(ActivityShowWorkData.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra("ActivityName"));
        }
    }

    @Test
    public void aPickedVideoOpensVideoToGifAndACancelledPickNothing() {
        Intent pick = click(R.id.btn_video_to_gif);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // With RESULT_CANCELED and null data, onActivityResult returns before any query.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // add returns the new row's Uri. onActivityResult queries that Uri for its DATA path and
        // passes the path on unchanged.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media.add("video", "/sdcard/clip.mp4", 1)));
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(ActivityVideoToGif.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/clip.mp4", opened.getStringExtra("GifVideoPath"));
    }
}
