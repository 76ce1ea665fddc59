/*
 * Two Robolectric tests. The privacy screen's toolbar shows its title, and its navigation button
 * finishes the activity. The GIF preview shows a saved GIF and deletes the sibling working folder
 * named by video_folder. It also shares the GIF as image/gif through a content Uri from the app's
 * FileProvider.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity.ActivityPrivacyPoilcy;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityGifPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndPreviewTest {

    @Test
    public void privacyPolicyShowsItsTitleAndTheBackArrowClosesIt() {
        ActivityPrivacyPoilcy activity = Robolectric.setupActivity(ActivityPrivacyPoilcy.class);
        Toolbar toolbar = activity.findViewById(R.id.privacy_toolbar);
        assertEquals("Privacy Policy", toolbar.getTitle());

        // The navigation icon is an ImageButton child of the toolbar, so clicking every
        // ImageButton reaches it without needing a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewShowsTheGifSharesItAndRemovesTheWorkingFolder() throws Exception {
        File gif = new File(Environment.getExternalStorageDirectory(), "EpMedia/My Gif/made.gif");
        gif.getParentFile().mkdirs();
        // ImageIO writes a real 8x8 GIF, so the preview has something to decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        // Registers a handler for ACTION_SEND of image/gif, so the share intent has somewhere to
        // go.
        TestSupport.installHandler(Intent.ACTION_SEND, "image/gif");
        // The working folder sits beside My Gif under EpMedia. One picture is put inside it so its
        // deletion can be observed.
        File frames = new File(gif.getParentFile().getParentFile(), RuntimeEnvironment.getApplication().getString(R.string.video_folder));
        TestSupport.picture(new File(frames, "0.png"), 0, 1, 1);

        Intent intent = new Intent().putExtra("SavedGifPath", gif.getAbsolutePath());
        ActivityGifPreview activity = Robolectric.buildActivity(ActivityGifPreview.class, intent).setup().get();
        ImageView preview = activity.findViewById(R.id.gif_preview);
        // Both the decoded drawable and the folder's removal are awaited before sharing.
        waitFor(() -> preview.getDrawable() != null && !frames.exists());

        activity.findViewById(R.id.gif_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/gif", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share uses a content Uri from the app's FileProvider authority, not a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.fileprovider", stream.getAuthority());
    }
}
