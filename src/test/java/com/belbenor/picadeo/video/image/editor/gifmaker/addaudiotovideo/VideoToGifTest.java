/*
 * Robolectric tests for the video-to-GIF screen and the service that makes the GIF. The @Before
 * registers frames every 200 ms of a 2500 ms video with ShadowMediaMetadataRetriever, opens the
 * activity with that path, calls the VideoView's prepared listener by hand and grants storage
 * writes. makeGif clicks the button, takes the service intent the activity started and runs the
 * service through a controller. The tests then follow the result through the preview activity that
 * is started, local broadcasts, the progress dialog and toasts.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityGifPreview;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.ActivityVideoToGif;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.GifMakeService;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoToGifTest {
    /**
     * The tests expect the GIF here; the cancel test expects the folder to be left empty.
     */
    private final File gifFolder = new File(Environment.getExternalStorageDirectory(), "EpMedia/My Gif");
    private ActivityVideoToGif activity;

    /** Frame t ms of the 2.5 s video is grey t / 10. */
    private static int grey(int ms) {
        // For example, 1200 ms gives 120 in each channel, and the last frame at 2400 ms gives 240,
        // still within 0..255.
        return Color.rgb(ms / 10, ms / 10, ms / 10);
    }

    private final String video = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4").getAbsolutePath();

    @Before
    public void openAPreparedVideo() throws Exception {
        // Registers 13 frames, at 0, 200, ..., 2400 ms, keyed in microseconds as the retriever
        // expects.
        for (int ms = 0; ms <= 2400; ms += 200) {
            Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
            frame.eraseColor(grey(ms));
            ShadowMediaMetadataRetriever.addFrame(video, ms * 1000L, frame);
        }
        // A duration of 2500 ms with no preparation delay, so prepare() on this path succeeds at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(2500, 0));

        activity = open(new Intent().putExtra("GifVideoPath", video)).get();

        RangeSeekBar<?> range = activity.findViewById(R.id.gif_rangeSeekBar);
        assertEquals(0, range.getSelectedMinValue().intValue());
        // With 2500 ms the range bar shows a maximum of 2, so it counts whole seconds.
        assertEquals(2, range.getSelectedMaxValue().intValue());
        // Granted before any test clicks, so the app may write the GIF.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ActivityController<ActivityVideoToGif> open(Intent intent) throws Exception {
        ActivityController<ActivityVideoToGif> opened = Robolectric.buildActivity(ActivityVideoToGif.class, intent).setup();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video);
        // Only works because addMediaInfo registered this path in @Before.
        player.prepare();
        // The shadow VideoView never prepares on its own, so its listener is called here with a
        // prepared player; the automatic test shows that the activity acts on this callback.
        shadowOf((VideoView) opened.get().findViewById(R.id.gif_videoview)).getOnPreparedListener().onPrepared(player);
        return opened;
    }

    private ServiceController<GifMakeService> makeGif() {
        activity.findViewById(R.id.gif).performClick();
        // Robolectric only records startService, so the recorded intent is used to create and
        // start the service by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(GifMakeService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void makeGifWritesAFrameEvery200msFrom0To2s() throws Exception {
        makeGif();
        // The GIF is built off the main thread; peek leaves the intent in place so the next line
        // can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGifPreview.class.getName(), preview.getComponent().getClassName());
        File gif = new File(preview.getStringExtra("SavedGifPath"));
        assertEquals(gifFolder, gif.getParentFile());
        // Eleven frames cover 0 to 2000 ms inclusive at 200 ms steps, each with a delay of 20
        // hundredths of a second; for example, frame 5 is 1000 ms and grey 100.
        int[][] expected = new int[11][];
        for (int i = 0; i < expected.length; i++)
            expected[i] = new int[]{20, grey(i * 200) & 0xFFFFFF};
        assertArrayEquals(expected, TestSupport.gifFrames(gif));
    }

    @Test
    public void cancelLeavesNoGifAndNoSuccess() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        // Collects every MAKE_GIF broadcast so the progress and success flags can be checked after
        // the cancel.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(GifMakeService.MAKE_GIF));

        ServiceController<GifMakeService> service = makeGif();
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the cancel posted, so that stopService has been recorded before it is read.
        shadowOf(activity.getMainLooper()).idle();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(GifMakeService.class.getName(), stopped.getComponent().getClassName());
        // Robolectric's stopService does not destroy the service, so onDestroy is run through the
        // controller.
        service.destroy();

        // The last broadcast has current == total.
        waitFor(() -> !broadcasts.isEmpty() && broadcasts.get(broadcasts.size() - 1).getIntExtra("current", -1)
                == broadcasts.get(broadcasts.size() - 1).getIntExtra("total", 0));
        for (Intent broadcast : broadcasts)
            assertEquals(false, broadcast.getBooleanExtra("success", false));
        // Cancelling must leave no file behind.
        assertEquals(0, gifFolder.list().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aVideoWithNoFramesClosesTheProgressAndSaysSo() throws Exception {
        // Clears the frames registered in @Before, so the retriever finds nothing in the video.
        ShadowMediaMetadataRetriever.reset();
        makeGif();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The work runs off the main thread, so the dialog closes only after the looper has been
        // pumped.
        waitFor(() -> !progress.isShowing());
        assertEquals("Gif not created", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void automaticModeConvertsTheWholeVideoOnceItIsPrepared() throws Exception {
        ActivityController<ActivityVideoToGif> automatic = open(new Intent().putExtra("GifVideoPath", video).putExtra("Automatic", true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Start and end are in milliseconds and span the whole selectable range of 0 to 2 s, with
        // no click needed.
        assertEquals(0, started.getIntExtra("start", -1));
        assertEquals(2000, started.getIntExtra("end", -1));
        // Its receiver would outlive this test.
        automatic.destroy();
    }
}
