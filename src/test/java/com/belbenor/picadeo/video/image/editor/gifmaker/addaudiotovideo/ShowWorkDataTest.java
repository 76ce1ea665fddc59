/*
 * Robolectric tests that open the work-listing screen with an "ActivityName" extra that names a
 * folder under EpMedia on external storage, and then check what the screen shows. For "My Gif" the
 * test expects a two-column grid of thumbnails that leaves out zero-byte files. For "Removed
 * Audio" it expects a vertical list of file names whose play button sends a VIEW intent through a
 * content URI. For a folder that does not exist it expects the folder to be made and a toast to
 * appear. Each test writes its files before calling open, so the listing sees them during setup.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Activity.ActivityShowWorkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShowWorkDataTest {
    /**
     * Root that every folder in these tests is built under, on the external storage Robolectric
     * provides.
     */
    private final File epMedia = new File(Environment.getExternalStorageDirectory(), "EpMedia");

    /**
     * setup() drives the activity through create, start and resume, so the listing is built by the
     * time this returns; the name is both the folder under EpMedia and the screen's mode.
     */
    private ActivityShowWorkData open(String name) {
        Intent intent = new Intent().putExtra("ActivityName", name);
        return Robolectric.buildActivity(ActivityShowWorkData.class, intent).setup().get();
    }

    @Test
    public void myGifListsTheNonEmptyGifsInATwoColumnGrid() throws Exception {
        // The folder that the GIF screens save into.
        File folder = new File(epMedia, "My Gif");
        // picture writes PNG bytes under a .gif name; the test only needs non-empty files that
        // decode to an image.
        TestSupport.picture(new File(folder, "a.gif"), Color.RED, 4, 4);
        TestSupport.picture(new File(folder, "b.gif"), Color.BLUE, 4, 4);
        // A zero-byte file; the count of 2 below shows the listing skips it.
        new File(folder, "empty.gif").createNewFile();

        RecyclerView list = open("My Gif").findViewById(R.id.recording_recycler);
        // The count is checked right after setup, so the folder scan is expected to finish during
        // setup; only thumbnail loading needs waiting.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Thumbnails arrive after the main looper runs, so waitFor pumps it until both children,
        // which are the ImageViews themselves, have drawables.
        waitFor(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0)).getDrawable() != null
                && ((ImageView) list.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void removedAudioListsNamesAndPlaysThroughTheFileProvider() throws Exception {
        File song = new File(epMedia, "Removed Audio/song.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        TestSupport.installHandler(Intent.ACTION_VIEW, "audio/*");

        ActivityShowWorkData activity = open("Removed Audio");
        RecyclerView list = activity.findViewById(R.id.recording_recycler);
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        // GridLayoutManager extends LinearLayoutManager, so the vertical check alone would also
        // pass for a grid.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("song.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.audio_file_name)).getText());

        list.getChildAt(0).findViewById(R.id.img_play_btn).performClick();
        // Pops the intent recorded by the click; Robolectric records it without launching
        // anything.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content", play.getData().getScheme());
        assertEquals("com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.fileprovider", play.getData().getAuthority());
    }

    @Test
    public void aMissingFolderIsCreatedAndReported() {
        // Only the parent is made, so the activity itself has to create "Screen Recordings".
        epMedia.mkdirs();
        File folder = new File(epMedia, "Screen Recordings");
        assertFalse(folder.exists());

        open("Screen Recordings");
        assertTrue(folder.isDirectory());
        assertEquals("File not Found", ShadowToast.getTextOfLatestToast());
    }
}
