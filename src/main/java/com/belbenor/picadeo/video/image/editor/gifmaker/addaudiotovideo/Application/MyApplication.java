/*
 * Stores the running Application in a static field during onCreate, so the static getters can read
 * string resources without a Context. Each folder is the external storage root plus "/EpMedia/"
 * plus a string resource. The getters work only after onCreate has run. ImageToGifTest expects
 * getMyGifFolderPath to end in "EpMedia/My Gif".
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.Application;

import android.app.Application;
import android.os.Environment;

import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

/**
 * Names the folders under EpMedia on external storage where the app's screens save their work.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate sets it, so GetFolderPath would throw a NullPointerException before
     * then.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private static String GetFolderPath(int FolderNameId) {
        // Only builds the path string; nothing here creates the folder.
        return Environment.getExternalStorageDirectory() + "/EpMedia/" + instance.getString(FolderNameId);
    }

    /**
     * The folder ActivityImageToGif and ActivityVideoToGif save their GIFs into.
     */
    public static String getMyGifFolderPath() {
        return GetFolderPath(R.string.saved_gif_folder);
    }

    public static String getImageFolderPath() {
        return GetFolderPath(R.string.image_folder);
    }

    public static String getVideoFolderPath() {
        return GetFolderPath(R.string.edited_video_folder);
    }

    public static String getScreenRecordingPath() {
        return GetFolderPath(R.string.screen_recording_folder);
    }

    public static String getAudioFolderPath() {
        return GetFolderPath(R.string.audio_folder);
    }
}
