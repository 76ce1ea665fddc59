/*
 * Static helpers the Robolectric tests call directly. picture writes single-colour PNG files.
 * installHandler makes an outside activity answer an intent and clears FileProvider's cached
 * roots. waitFor pumps the main looper until a condition holds. gifFrames reads each GIF frame's
 * delay and centre colour with the JDK's ImageIO. MediaStoreProvider is a ContentProvider over an
 * in-memory SQLite database with images and video tables; tests put rows in with add and read them
 * back through query.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/** What the tests share: a MediaStore of their own, test pictures, waiting and reading GIFs. */
public final class TestSupport {

    /** The MediaStore for the "media" authority: tables images and video, queried with real SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created in onCreate; rows live only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null opens an in-memory database, so nothing is written to disk.
            db = SQLiteDatabase.create(null);
            // Both tables have the same columns; add never fills bucket_id, so it stays null.
            for (String table : new String[]{"images", "video"})
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                        + " bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        /** Adds a row and returns its content URI. */
        public Uri add(String table, String path, long dateAdded) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("bucket_display_name", "Camera");
            values.put("date_added", dateAdded);
            return Uri.parse("content://media/external/" + table + "/media/" + db.insert(table, null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> segments = uri.getPathSegments();
            // A URI carrying a row id replaces the caller's selection and args with a match on
            // _id; a URI such as .../images/media keeps them.
            if (segments.size() > 3) {
                selection = "_id = ?";
                args = new String[]{segments.get(3)};
            }
            // The table comes straight from the URI, so only "images" and "video" have a table
            // behind them.
            return db.query(segments.get(1), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes through a resolver change nothing here; rows come only from add.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a PNG of one colour. */
    public static String picture(File file, int color, int width, int height) throws IOException {
        // Makes the parent folders, so callers can name files in folders that do not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Lets an app outside this one take intents of this action and type. Also forgets the roots
     * that FileProvider keeps across tests, as each test has its own external storage.
     */
    public static void installHandler(String action, String type) throws Exception {
        // FileProvider keeps its parsed path roots in this private static map, keyed by authority;
        // clearing it makes the next URI lookup read the roots again against the current storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // This package exists only in the shadow package manager, as an app outside this one.
        ComponentName handler = new ComponentName("org.example.handler", "org.example.handler.Handler");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // Activity resolution adds CATEGORY_DEFAULT to implicit intents, so the filter must carry
        // it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packageManager.addIntentFilterForActivity(handler, filter);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 60 s deadline is wall-clock time; the condition is checked before each pause, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // idleFor moves the paused main looper's clock on by 10 ms and runs what falls due,
            // such as results posted from background threads; the sleep gives those threads real
            // time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    /** Each frame of a GIF as {delay in hundredths of a second, colour at its centre}. */
    public static int[][] gifFrames(File gif) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            // The JDK ships a GIF reader, and only the first one found is used.
            ImageReader reader = readers.next();
            reader.setInput(in);
            // Passing true lets the reader scan the whole file to count the frames.
            int[][] frames = new int[reader.getNumImages(true)][];
            for (int i = 0; i < frames.length; i++) {
                IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                // Only the first GraphicControlExtension of each frame is read for its delay.
                IIOMetadataNode control = (IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0);
                java.awt.image.BufferedImage image = reader.read(i);
                frames[i] = new int[]{Integer.parseInt(control.getAttribute("delayTime")),
                        image.getRGB(image.getWidth() / 2, image.getHeight() / 2) & 0xFFFFFF};
            }
            return frames;
        }
    }
}
