/*
 * Robolectric tests of ActivityImageToGif with three one-color 40x30 images. Tapping gallery rows
 * adds picks to a strip and counts them in the title, and the close mark removes one pick. Next
 * opens a seconds dialog that starts GifMakeService, and a finished GIF opens ActivityGifPreview.
 * The recorded service intent is run by hand and its worker thread is awaited, so the asserts read
 * frames from a real written file. Further tests cover a double tap on close, a folder that can't
 * be created, and no preview after the screen is destroyed.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityGifPreview;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityImageToGif;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.GifMakeService;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
// A phone's density: the screen sizes its picked strip in pixels.
@Config(qualifiers = "xxhdpi")
public class ImageToGifTest {
    /**
     * Kept so a test can destroy the activity partway through.
     */
    private ActivityController<ActivityImageToGif> controller;
    private ActivityImageToGif activity;
    private RecyclerView gallery;
    private TextView title;

    @Before
    public void openWithThreeImages() throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < colors.length; i++)
            media.add("images", TestSupport.picture(new File(dcim, i + ".png"), colors[i], 40, 30), i);

        controller = Robolectric.buildActivity(ActivityImageToGif.class).setup();
        activity = controller.get();
        gallery = activity.findViewById(R.id.image_gallery_recy);
        title = activity.findViewById(R.id.image_gallery_title);
        // Three rows, because none of the PNGs is left out of the gallery.
        waitFor(() -> gallery.getChildCount() == 3);
    }

    /**
     * A view argument of 0 taps the whole row; any other value taps that child id. Idling lets the
     * activity's updates land before the asserts.
     */
    private void tap(RecyclerView list, int position, int view) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (view == 0 ? holder.itemView : holder.itemView.findViewById(view)).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void picksLeftInTheStripMakeAGifOfOneSecondFramesInGalleryOrder() throws Exception {
        // Newest first: red, green, blue. Blue is tapped before red, and again after it.
        tap(gallery, 2, 0);
        // The same image may be picked more than once: these four taps give blue, green, red, blue
        // and "4 selected".
        tap(gallery, 1, 0);
        tap(gallery, 0, 0);
        tap(gallery, 2, 0);
        assertEquals("4 selected", title.getText().toString());
        // Removing green leaves it out; removing one blue keeps the other in the strip and the GIF.
        RecyclerView picks = activity.findViewById(R.id.selected_images_recycler);
        // Strip index 1 is green. Once it is gone, index 0 is the first blue, leaving red then
        // blue.
        tap(picks, 1, R.id.ic_close_image);
        tap(picks, 0, R.id.ic_close_image);
        assertEquals("2 selected", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_button).getVisibility());

        activity.findViewById(R.id.next_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty field only shows a toast; no service is started until a number is entered.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("First Enter Number !", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.enter_seconds)).setText("1");
        dialog.findViewById(R.id.ok).performClick();

        // Robolectric records startService instead of running it, so the test builds the service
        // from the recorded intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GifMakeService.class.getName(), started.getComponent().getClassName());
        // startCommand spawns the worker thread, and waitFor polls until the preview activity has
        // been started.
        Robolectric.buildService(GifMakeService.class, started).create().startCommand(0, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGifPreview.class.getName(), preview.getComponent().getClassName());
        File gif = new File(preview.getStringExtra("SavedGifPath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "EpMedia/My Gif"), gif.getParentFile());
        // Two frames, red then blue. Each has delay 100, which is 1 second in the GIF format's
        // hundredths from the "1" typed. At 40x30 the frames are under MAX_SIDE and are not
        // scaled.
        assertArrayEquals(new int[][]{{100, 0xFF0000}, {100, 0x0000FF}}, TestSupport.gifFrames(gif));

        // Once closed, the screen opens no preview for a later GIF.
        controller.destroy();
        // After destroy this broadcast must reach no receiver of the screen, so no preview opens.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(GifMakeService.MAKE_GIF).putExtra("success", true));
        shadowOf(activity.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removingBothPicksHidesNext() {
        // Two picks, so the strip has positions 0 and 1.
        tap(gallery, 0, 0);
        tap(gallery, 1, 0);
        RecyclerView picks = activity.findViewById(R.id.selected_images_recycler);
        // A second tap on the close mark while its removal runs removes nothing more.
        View close = picks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ic_close_image);
        // Both clicks happen before the looper idles, yet only one pick is removed.
        close.performClick();
        close.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("1 selected", title.getText().toString());
        // Removing the last pick puts the title back to "Selected Images" and hides Next.
        tap(picks, 0, R.id.ic_close_image);

        assertEquals(0, picks.getAdapter().getItemCount());
        assertEquals("Selected Images", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.next_button).getVisibility());
    }

    @Test
    public void aGifThatCantBeSavedClosesTheProgressAndSaysSo() throws Exception {
        // A file already holds the name of the folder the GIF goes in.
        new File(Environment.getExternalStorageDirectory(), "EpMedia").mkdirs();
        // A plain file takes the folder's name, so the GIF folder can't be made and the service's
        // file cannot be opened. The service then deletes it and broadcasts success false.
        new File(Environment.getExternalStorageDirectory(), "EpMedia/My Gif").createNewFile();
        tap(gallery, 0, 0);
        activity.findViewById(R.id.next_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enter_seconds)).setText("1");
        dialog.findViewById(R.id.ok).performClick();

        // The newest dialog after OK is the progress dialog, which the failure must dismiss.
        Dialog progress = ShadowDialog.getLatestDialog();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GifMakeService.class, started).create().startCommand(0, 1);
        // Waits on the worker thread's final broadcast, which reports success false.
        waitFor(() -> !progress.isShowing());
        assertEquals("Gif not created", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
