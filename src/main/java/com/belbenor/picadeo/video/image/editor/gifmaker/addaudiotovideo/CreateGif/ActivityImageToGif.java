/*
 * Lets the user pick device images and turns them into a GIF through GifMakeService. onCreate
 * queries MediaStore for image paths not ending in .gif, newest first. TaskLoadingImages copies
 * each path into ListImages off the main thread, then attaches both grids and closes the cursor.
 * Tapping a gallery thumbnail flags its model and appends an entry to ListSelectedImages, up to 50
 * entries, and the strip's close button undoes that. The next button asks for a whole-number
 * delay; createVideo collects the flagged paths, and tryMake starts the service and a progress
 * dialog that mReceiver updates and closes from local broadcasts.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityImageToGif extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate and read by TaskLoadingImages; onPostExecute closes it, so nothing may
     * read it after that.
     */
    private Cursor cursor;
    private TextView Selected_Image_Title;
    private ProgressBar progressBar;
    private RelativeLayout BTN_Next;
    private TextView pro_text;
    private File FileNameOutputVideo;
    /**
     * Entries shown in the bottom strip. adapterSelectedImage holds this same list object, so
     * adding here and then notifying that adapter updates the strip. An image tapped twice appears
     * twice.
     */
    private List<GalleryPictureModel> ListSelectedImages;
    private AdapterSeletedImage adapterSelectedImage;
    /**
     * Models for every loaded image, in the cursor's newest-first order. createVideo reads
     * IsSelected on these models, not the strip entries.
     */
    private List<GalleryPictureModel> ListImages;
    private AdapterAllImage adapterAllImage;
    /**
     * Row count cached before the background task starts; the loop in doInBackground visits
     * exactly this many positions.
     */
    private int SizeOfCursor;
    /**
     * Number of strip entries: it rises by one per gallery tap, falls by one per removal, and is
     * checked against 50 before a tap adds.
     */
    private int TotalImageSelected;
    private RecyclerView recyclerView, recycler_selected;
    /**
     * The value "!1@2" makes LoadImageUsingCursor query every bucket; any other value filters by
     * BucketName instead.
     */
    private String BucketID = "!1@2";
    private boolean IsExpanded = false;
    private String BucketName = "All Images";
    /**
     * Holds the progress dialog from ShowProgressDialog or ProgressDialog, which mReceiver
     * dismisses; the delay dialog uses its own local variable.
     */
    private AlertDialog alertDialog;
    private ImageView expand_btn;
    /**
     * Reassigned each time the delay dialog opens, so the OK handler reads the field from the
     * latest dialog.
     */
    private EditText enter_number;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_gif);

        // A failure in toolbar setup is ignored so the gallery still loads; the back arrow only
        // finishes the activity.
        try {
            Toolbar toolbar = findViewById(R.id.image_gallery_toolbar);

            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
        }
        expand_btn = findViewById(R.id.expand_btn);
        expand_btn.setOnClickListener(this);
        Selected_Image_Title = findViewById(R.id.image_gallery_title);

        recyclerView = findViewById(R.id.image_gallery_recy);
        recycler_selected = findViewById(R.id.selected_images_recycler);

        adapterAllImage = new AdapterAllImage();

        ListImages = new ArrayList<>();
        ListSelectedImages = new ArrayList<>();

        adapterSelectedImage = new AdapterSeletedImage(ListSelectedImages);

        BTN_Next = findViewById(R.id.next_button);
        BTN_Next.setOnClickListener(this);

        // An empty result or a failed query finishes the activity at once; otherwise the cursor
        // stays open for TaskLoadingImages.
        try {
            cursor = LoadImageUsingCursor();
            if (cursor != null && cursor.getCount() > 0) {
                SizeOfCursor = cursor.getCount();
                new TaskLoadingImages().execute();
            } else {
                Toast.makeText(getApplicationContext(), "No Image Available to show", Toast.LENGTH_SHORT).show();
                if (cursor != null)
                    cursor.close();
                finish();

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Images could not be loaded", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Registered even on the finish paths above, and onDestroy unregisters it. Only intents
        // with this action reach mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.action.MAKE_GIF"));


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Makes the banner visible again when the ad's overlay closes.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Builds a fresh delay dialog on each call. The local alertDialog shadows the field, so
     * dismissing it here leaves the progress dialog untouched.
     */
    private void EnterNumberDialog() {

        View view = LayoutInflater.from(ActivityImageToGif.this).inflate(R.layout.picture_time_delay_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityImageToGif.this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        enter_number = view.findViewById(R.id.enter_seconds);


        Button btnCancel = view.findViewById(R.id.cancle);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        Button btnOK = view.findViewById(R.id.ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input shows a toast and keeps the dialog open. A parsed value, e.g. "2",
                // goes to createVideo before this dialog is dismissed, so the progress dialog is
                // already open beneath it.
                if (enter_number != null && !TextUtils.isEmpty(enter_number.getText().toString())) {
                    try {
                        createVideo(Integer.parseInt(enter_number.getText().toString()));
                    } catch (NumberFormatException e) {
                        // Too long a number for an int.
                        Toast.makeText(ActivityImageToGif.this, "First Enter Number !", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                } else {
                    Toast.makeText(ActivityImageToGif.this, "First Enter Number !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks ListImages rather than the strip, so the service gets each flagged path once and in
     * gallery order, newest first, however often or in whatever order the user tapped. With
     * nothing flagged it does nothing.
     */
    private void createVideo(int length) {

        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < ListImages.size(); i++) {

            GalleryPictureModel image = ListImages.get(i);

            if (image.IsSelected) {

                files.add(image.ImagePath);
            }

        }
        if (files.size() > 0) {
            tryMake(files, length);
        }

    }

    /**
     * loadInBackground runs the query on the calling thread and returns the cursor directly, so
     * onCreate has it before starting the task.
     */
    private Cursor LoadImageUsingCursor() {
        {

            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
                    , MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            String selection;

            // LIKE '%.gif' drops rows whose file path ends in .gif; SQLite's LIKE ignores ASCII
            // case, so .GIF files are left out too.
            if (BucketID.equals("!1@2"))
                selection = MediaStore.Images.Media.DATA + " not LIKE '%.gif'";
            else
                selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = " + "\"" + BucketName + "\"" +
                        " AND " + MediaStore.Images.Media.DATA + " not LIKE '%.gif'";

            // DATE_ADDED DESC puts the newest image at position 0 of the cursor, and so of
            // ListImages.
            String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
            CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);
            return cursorLoader.loadInBackground();
        }
    }

    /**
     * Creates the app folder before the subfolder because mkdir makes only one level. The name
     * carries the time to the second, so two GIFs started within the same second get the same
     * path.
     */
    private File CreateGifOutputFile(String AppName, String FolderName) {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), AppName);
        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdir();
        }

        File mediaDir = new File(Environment.getExternalStorageDirectory() + "/" + AppName, FolderName);
        if (!mediaDir.exists()) {

            mediaDir.mkdir();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String gifName = "gif__" + timeStamp + ".gif";
        return new File(mediaDir.getPath() + File.separator + gifName);
    }

    /**
     * Builds the same non-cancelable progress layout as ShowProgressDialog but never looks up
     * progressBar or pro_text, so broadcasts would not move its bar.
     */
    private void ProgressDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityImageToGif.this);
            builder.setView(R.layout.slideshow_progress_bar);
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Shared handler for the expand arrow and the next button, both registered in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.expand_btn:
                // Heights are raw pixels: 800 expanded, 300 collapsed.
                if (!IsExpanded) {
                    IsExpanded = true;
                    expand_btn.setImageResource(R.drawable.ic_expand_less);
                    RelativeLayout layout = findViewById(R.id.selected_lay);
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = 800;
                    layout.setLayoutParams(params);
                } else {
                    expand_btn.setImageResource(R.drawable.ic_expand);

                    RelativeLayout layout = findViewById(R.id.selected_lay);
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    params.height = 300;
                    IsExpanded = false;
                    layout.setLayoutParams(params);
                }
                break;

            // Shown only once an image is selected; it opens the delay dialog rather than starting
            // work directly.
            case R.id.next_button:
                EnterNumberDialog();

                break;
        }
    }

    /**
     * Returns a fixed path in the app folder, so each call gives the same file; only the folder is
     * created.
     */
    private File OutputTextFile(String AppName) {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), AppName);
        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdir();
        }

        String textName = "videoffmeg" + "." + "txt";
        return new File(mediaStorageDir.getPath() + File.separator + textName);
    }

    /**
     * Same folder steps as CreateGifOutputFile, with names of the form slide_show_ plus the
     * timestamp and .mp4.
     */
    private File VideoOutputFile(String AppName, String FolderName) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), AppName);
        if (!mediaStorageDir.exists()) {

            mediaStorageDir.mkdir();
        }

        File mediaDir = new File(Environment.getExternalStorageDirectory() + "/" + AppName, FolderName);
        if (!mediaDir.exists()) {

            mediaDir.mkdir();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String videoName = "slide_show_" + timeStamp + "." + "mp4";
        return new File(mediaDir.getPath() + File.separator + videoName);
    }

    /**
     * Queries the DATA column for the URI and returns the first row's value, or an empty string
     * when the resolver returns no cursor; the finally block closes any cursor it got.
     */
    private String GetPathFromURI(Context context, Uri contentURI) {

        String picturePath = "";
        Cursor cursor = null;
        CursorLoader loader;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            loader = new CursorLoader(context, contentURI, proj, null, null, null);
            cursor = loader.loadInBackground();
            if (cursor != null) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                picturePath = cursor.getString(column_index);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return picturePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int Read = grantResults[0];

    }


    /**
     * The whole-second delay is multiplied by 1000 before reaching the service; for example, an
     * entry of 2 is passed as 2000. The output goes under an EpMedia folder, in the subfolder
     * named by saved_gif_folder.
     */
    private void tryMake(ArrayList<String> files, int length) {
        int duration = length * 1000;

        File file = CreateGifOutputFile("EpMedia", getResources().getString(R.string.saved_gif_folder));

        GifMakeService.StartMakingImageToGif(this, files, file.getAbsolutePath(), duration);

        // Shown after the service start call; the dialog can't be cancelled, so only the service's
        // last broadcast, the one with "success", dismisses it in mReceiver.
        ShowProgressDialog();

    }


    /**
     * Keeps references to the dialog's bar and label so mReceiver can drive them; any exception
     * here is swallowed.
     */
    private void ShowProgressDialog() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.slideshow_progress_bar, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityImageToGif.this);
            builder.setView(view);
            builder.setCancelable(false);
            alertDialog = builder.create();
            alertDialog.show();
            // Looked up through the dialog after show(), so these are the views the receiver
            // updates.
            pro_text = alertDialog.findViewById(R.id.progress_text);
            progressBar = alertDialog.findViewById(R.id.progressBar);
            pro_text.setText("Converting Images to Gif");

        } catch (Exception e) {
        }
    }

    /**
     * Fills ListImages off the main thread. The adapters are attached only in onPostExecute, so
     * the grid never reads the list while rows are still being added.
     */
    private class TaskLoadingImages extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                for (int i = 0; i < SizeOfCursor; i++) {
                    try {

                        // A row that fails is skipped, so ListImages can end up shorter than
                        // SizeOfCursor; if every row fails, onPostExecute takes the empty-list
                        // path.
                        cursor.moveToPosition(i);
                        String datapath = cursor.getString(dataColumn);
                        //Store the path of image
                        ListImages.add(new GalleryPictureModel(BucketName, BucketID, false, datapath));

                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Two columns for the gallery, four for the strip; the strip adapter is attached
                // here too and stays empty until a tap.
                if (ListImages != null && ListImages.size() > 0) {

                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                    recyclerView.setAdapter(adapterAllImage);

                    recycler_selected.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    recycler_selected.setAdapter(adapterSelectedImage);

                } else {
                    Toast.makeText(getApplicationContext(), "No image available to show", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed on both branches and after any exception, since the list
                // now holds everything the screen needs.
                if (cursor != null)
                    cursor.close();
            }
        }

    }

    /**
     * Gallery grid over ListImages; it shares the activity's lists and counter with the strip
     * adapter.
     */
    private class AdapterAllImage extends RecyclerView.Adapter<AdapterAllImage.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gallery_image_model, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            try {
                File imageFile = new File(ListImages.get(i).ImagePath);
                // The signature is the file's last-modified time, so an edited file gets a new
                // cache key, while an unchanged one reuses Glide's cached cropped thumbnail.
                RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(String.valueOf(imageFile.lastModified())));
                Glide.with(getApplicationContext()).load(imageFile).apply(options).into(viewHolder.thumbnail);
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return ListImages.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;

            ViewHolder(final View itemView) {
                super(itemView);
                try {
                    thumbnail = itemView.findViewById(R.id.thumbnail);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = getAdapterPosition();
                            // Once 50 entries exist, every further tap only shows the toast; since
                            // the counter rises by one per tap, it never passes 50.
                            if (TotalImageSelected == 50) {
                                Toast.makeText(getApplicationContext(), getString(R.string.can_not_select_more), Toast.LENGTH_SHORT
                                ).show();

                                return;
                            }
                            // Each tap appends a new entry even if this image is already flagged,
                            // so tapping one image twice gives two strip entries and counts two.
                            ListImages.get(position).IsSelected = true;

                            ListSelectedImages.add(new GalleryPictureModel(ListImages.get(position).IsSelected, ListImages.get(position).ImagePath));
                            // notifyDataSetChanged rebinds the whole strip after the append to the
                            // shared list.
                            adapterSelectedImage.notifyDataSetChanged();

                            TotalImageSelected++;
                            Selected_Image_Title.setText(TotalImageSelected + " selected");
                            // The title and next button reflect the new count; a removal in the
                            // strip reverses both.
                            BTN_Next.setVisibility(View.VISIBLE);
                        }
                    });

                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Strip of chosen entries. It keeps the list passed in, which is ListSelectedImages itself, so
     * removals here change the activity's list.
     */
    private class AdapterSeletedImage extends RecyclerView.Adapter<AdapterSeletedImage.ViewHolderChosen> {
        private List<GalleryPictureModel> ListChosenImage;

        public AdapterSeletedImage(List<GalleryPictureModel> listChosenImage) {
            ListChosenImage = listChosenImage;
        }

        @NonNull
        @Override
        public ViewHolderChosen onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.selected_image_model, viewGroup, false);
            return new ViewHolderChosen(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderChosen viewHolderChosen, int i) {
            try {
                // Same cache-key rule as the gallery thumbnails, keyed on the file's last-modified
                // time.
                File imageFile = new File(ListChosenImage.get(i).ImagePath);
                RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new ObjectKey(String.valueOf(imageFile.lastModified())));
                Glide.with(getApplicationContext()).load(imageFile).apply(options).into(viewHolderChosen.image_thumbnail);
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            return ListChosenImage.size();
        }


        class ViewHolderChosen extends RecyclerView.ViewHolder {

            private ImageView image_thumbnail, ic_close_image;

            ViewHolderChosen(final View itemView) {
                super(itemView);
                try {
                    image_thumbnail = itemView.findViewById(R.id.image_thumbnail);
                    ic_close_image = itemView.findViewById(R.id.ic_close_image);

                    ic_close_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = getAdapterPosition();
                            // Only an entry still flagged decrements the counter, so a repeated
                            // tap can't push it below the real number of entries. A tap while the
                            // entry's removal runs has no position.
                            if (position != RecyclerView.NO_POSITION && ListChosenImage.get(position).IsSelected) {
                                TotalImageSelected = TotalImageSelected - 1;
                                Selected_Image_Title.setText(TotalImageSelected + " selected");

                                ListChosenImage.get(position).IsSelected = false;
                                String path = ListChosenImage.get(position).ImagePath;
                                ListChosenImage.remove(position);
                                // The gallery model stays flagged while another tap of it is in
                                // the strip, since createVideo reads ListImages.
                                boolean stillChosen = false;
                                // Example: an image tapped twice has two entries, so closing one
                                // still finds a match and its gallery model stays flagged; closing
                                // the other then clears it.
                                for (GalleryPictureModel chosen : ListChosenImage)
                                    stillChosen |= chosen.ImagePath.equals(path);
                                for (GalleryPictureModel image : ListImages)
                                    if (image.ImagePath.equals(path))
                                        image.IsSelected = stillChosen;
                                // notifyItemRemoved shifts the remaining entries without a full
                                // rebind; their positions are read again on the next tap.
                                notifyItemRemoved(position);
                                // At zero the next button is hidden, so the delay dialog can't
                                // open with nothing flagged.
                                if (TotalImageSelected == 0) {
                                    BTN_Next.setVisibility(View.GONE);
                                    Selected_Image_Title.setText("Selected Images");

                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Unregisters the receiver added in onCreate so broadcasts no longer reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Created along with the activity instance, so it exists before onCreate registers it; local
     * broadcasts arrive on the main thread, where it touches the dialog views.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing extras default to 0; for example, current 3 and total 10 sets the bar to
            // three tenths. The bar stays null until ShowProgressDialog has found it.
            int current = intent.getIntExtra("current", 0);
            int total = intent.getIntExtra("total", 0);

            if (progressBar != null) {
                progressBar.setMax(total);
                progressBar.setProgress(current);
            }
            // The service's last broadcast closes the non-cancelable progress dialog; with
            // success=true it opens the preview, passing the output path as "SavedGifPath".
            if (intent.getBooleanExtra("success", false)) {
                String file = intent.getStringExtra("file");
                if (alertDialog != null)
                    alertDialog.dismiss();
                Intent previewIntent = new Intent(ActivityImageToGif.this, ActivityGifPreview.class);
                previewIntent.putExtra("SavedGifPath", file);
                startActivity(previewIntent);
            } else if (intent.hasExtra("success")) {
                // The service ended without a GIF.
                if (alertDialog != null)
                    alertDialog.dismiss();
                Toast.makeText(ActivityImageToGif.this, "Gif not created", Toast.LENGTH_SHORT).show();
            }

        }
    };

}
