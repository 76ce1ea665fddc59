/*
 * Robolectric tests of CustomGalleryActivity backed by a fake media provider holding two PNGs and
 * one GIF. The grid must list only the two PNGs, newest first, and each tap toggles a tick. The
 * tick button then returns RESULT_OK with the selected paths under "SlelectdImage". Setup waits
 * until the grid shows two rows before any test taps.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity.CustomGalleryActivity;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryTest {
    private String older;
    private CustomGalleryActivity activity;
    private RecyclerView grid;

    @Before
    public void openWithTwoImagesAndAGif() throws Exception {
        // Registers the fake provider under the "media" authority, so the activity's MediaStore
        // queries reach it.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        older = TestSupport.picture(new File(dcim, "older.png"), Color.RED, 4, 4);
        // older's path is kept so a test can compare the returned list with it.
        media.add("images", older, 1);
        media.add("images", TestSupport.picture(new File(dcim, "newer.png"), Color.BLUE, 4, 4), 2);
        media.add("images", TestSupport.picture(new File(dcim, "moving.gif"), Color.GREEN, 4, 4), 3);

        activity = Robolectric.setupActivity(CustomGalleryActivity.class);
        grid = activity.findViewById(R.id.custom_recycler);
        // Two rows, not three, because the GIF is left out of the grid.
        waitFor(() -> grid.getChildCount() == 2);
    }

    private View tick(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gallery_tick);
    }

    /**
     * Clicks the positions in order, then idles the main looper so the notifyItemChanged rebinds
     * finish before the asserts. Returns the shadow for reading the result.
     */
    private ShadowActivity tap(int... positions) {
        for (int position : positions)
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity);
    }

    @Test
    public void theTickReturnsTheTappedImage() {
        // Selects only the second row, the older picture.
        ShadowActivity shadow = tap(1);
        assertEquals(View.VISIBLE, tick(1).getVisibility());
        activity.findViewById(R.id.tickbtn).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Newest first and without the GIF, so position 1 is the older picture.
        assertEquals(Collections.singletonList(older), shadow.getResultIntent().getStringArrayListExtra("SlelectdImage"));
    }

    @Test
    public void aSecondTapUnselectsAndTheTickThenReturnsNothing() {
        // The first tap selects row 0 and the second unselects it, so the result holds an empty
        // list rather than no extra at all.
        ShadowActivity shadow = tap(0, 0);
        assertEquals(View.GONE, tick(0).getVisibility());
        activity.findViewById(R.id.tickbtn).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Collections.emptyList(), shadow.getResultIntent().getStringArrayListExtra("SlelectdImage"));
    }
}
