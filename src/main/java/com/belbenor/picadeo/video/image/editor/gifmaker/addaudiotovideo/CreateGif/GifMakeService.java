package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Makes an animated GIF, looping forever, from image files or from a range of a video, on a
 * background thread. Progress and the result go out as local broadcasts on MAKE_GIF; only the last
 * one, the result, carries "success".
 */
public class GifMakeService extends Service {
    public static final String MAKE_GIF = "com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.action.MAKE_GIF";
    private static final int MAX_SIDE = 480;
    private volatile boolean stopped = false;

    /**
     * One frame per image file, in the given order, each held duration milliseconds.
     */
    public static void StartMakingImageToGif(Context context, ArrayList<String> files, String gifPath, int duration) {
        Intent intent = new Intent(context, GifMakeService.class);
        intent.putStringArrayListExtra("files", files);
        intent.putExtra("gifPath", gifPath);
        intent.putExtra("delay", duration);
        context.startService(intent);
    }

    /**
     * One frame of the video every delay milliseconds from start to end, each held delay
     * milliseconds.
     */
    public static void startMaking(Context context, String videoPath, String gifPath, int start, int end, int delay) {
        Intent intent = new Intent(context, GifMakeService.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("gifPath", gifPath);
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        intent.putExtra("delay", delay);
        context.startService(intent);
    }

    /**
     * Stops a running conversion: its unfinished file is removed and no success is sent.
     */
    public static void StopService(Context context) {
        context.stopService(new Intent(context, GifMakeService.class));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MakeGif(intent);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void MakeGif(Intent intent) {
        String gifPath = intent.getStringExtra("gifPath");
        ArrayList<String> files = intent.getStringArrayListExtra("files");
        int delay = intent.getIntExtra("delay", 0);
        int start = intent.getIntExtra("start", 0);
        MediaMetadataRetriever retriever = null;
        int total = 0;
        int width = 0, height = 0;
        GifEncoder encoder = null;
        int[] rgb = null;
        boolean success = false;
        File file = new File(gifPath);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            if (files != null) {
                total = files.size();
            } else {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(intent.getStringExtra("videoPath"));
                total = (intent.getIntExtra("end", 0) - start) / delay + 1;
            }
            for (int i = 0; i < total && !stopped; i++) {
                // A picture that can't be decoded, or a time with no frame, is skipped.
                Bitmap frame = files != null ? BitmapFactory.decodeFile(files.get(i))
                        : retriever.getFrameAtTime((start + (long) i * delay) * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null)
                    continue;
                if (encoder == null) {
                    // Every frame takes the first frame's size, at most MAX_SIDE on its longer side.
                    float scale = Math.min(1f, (float) MAX_SIDE / Math.max(frame.getWidth(), frame.getHeight()));
                    width = Math.max(1, Math.round(frame.getWidth() * scale));
                    height = Math.max(1, Math.round(frame.getHeight() * scale));
                    encoder = new GifEncoder(out, width, height, 0);
                    rgb = new int[width * height];
                }
                Bitmap.createScaledBitmap(frame, width, height, true).getPixels(rgb, 0, width, 0, 0, width, height);
                encoder.addImage(rgb, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
                Send(i + 1, total, null, gifPath);
            }
            if (encoder != null && !stopped) {
                encoder.finishEncoding();
                success = true;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (retriever != null)
                    retriever.release();
            } catch (Exception e) {
            }
        }
        if (!success)
            file.delete();
        Send(total, total, success, gifPath);
    }

    private void Send(int current, int total, Boolean success, String gifPath) {
        Intent intent = new Intent(MAKE_GIF);
        intent.putExtra("current", current);
        intent.putExtra("total", total);
        if (success != null)
            intent.putExtra("success", success);
        intent.putExtra("file", gifPath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
