/*
 * Plays the video named in the launching intent, lets the user pick a start and end second on a
 * range seek bar, and hands that span to GifMakeService to write a GIF under external storage.
 * Conversion starts from the GIF button, from a granted storage permission, or, in automatic mode,
 * from the first onPrepared. The service reports back through local broadcasts on the MAKE_GIF
 * action, and the receiver drives a progress dialog and, on success, opens ActivityGifPreview with
 * the saved path. The receiver is registered in onCreate and unregistered in onDestroy, and
 * StopPosition carries the playback position across pauses.
 */
package com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class ActivityVideoToGif extends AppCompatActivity implements View.OnClickListener {
  /**
   * Playback position in milliseconds, saved on pause, touch or conversion and used by the play
   * button to resume.
   */
  private int StopPosition = 0;
  private RangeSeekBar rangeSeekBar;
  /**
   * Video length in whole seconds, used as the seek bar's upper bound.
   */
  private int duration;
  private TextView textView_right, textview_Left;
  private ImageView PlayBtn;
  private VideoView GifVideo;
  private String VideoPath;
  /**
   * Taken from the "Automatic" extra; when true, the whole video is converted without waiting for
   * the GIF button.
   */
  private boolean isAutoamtic = false;
  /**
   * Set only when automatic mode already holds the permission; consumed by the next onPrepared.
   */
  private boolean MakeWhenPrepared = false;
  private AlertDialog alertDialog;
  private TextView pro_text;
  private ProgressBar progressBar;
  private AdView mAdView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_to_gif);
    Toolbar toolbar = findViewById(R.id.video_gif_toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // With no extras at all, no video is loaded and the activity stays open empty.
    Bundle bundle = getIntent().getExtras();

    rangeSeekBar = findViewById(R.id.gif_rangeSeekBar);
    textView_right = findViewById(R.id.gif_tvRight);
    textview_Left = findViewById(R.id.gif_tvLeft);

    GifVideo = findViewById(R.id.gif_videoview);
    PlayBtn = findViewById(R.id.gif_playbtn);

    PlayBtn.setOnClickListener(this);
    findViewById(R.id.gif_cancle).setOnClickListener(this);
    findViewById(R.id.gif).setOnClickListener(this);

    if (bundle != null) {

      VideoPath = bundle.getString("GifVideoPath");
      isAutoamtic = bundle.getBoolean("Automatic");
      if (VideoPath != null) {
        GifVideo.setVideoPath(VideoPath);
        PrepareVideo();
      } else {
        // A bundle without "GifVideoPath" leaves nothing to play, so the screen closes.
        finish();
      }
    }
    // Registered before the automatic start in onPrepared so progress from that conversion reaches
    // the receiver; unregistered in onDestroy.
    LocalBroadcastManager.getInstance(ActivityVideoToGif.this).registerReceiver(broadcastReceiver,new IntentFilter("com.belbenor.picadeo.video.image.editor.gifmaker.addaudiotovideo.CreateGif.action.MAKE_GIF"));
    // Automatic mode converts the whole video, so it starts in onPrepared, once the seek bar holds
    // the video's range.
    if (isAutoamtic)
    {
      if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        // When permission has to be asked for, conversion starts from onRequestPermissionsResult
        // with whatever range the seek bar holds at that moment, not from onPrepared.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100);
      } else {
        MakeWhenPrepared = true;
      }
    }
    mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
    mAdView.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        super.onAdClosed();
        // Keeps the banner visible after its ad is closed.
        mAdView.setVisibility(View.VISIBLE);

      }
    });

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.gif_playbtn:
        PlayBtn.setVisibility(View.GONE);
        // Resumes from the position saved when playback was last paused.
        GifVideo.seekTo(StopPosition);
        GifVideo.start();
        break;

      case R.id.gif:
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  100);
        } else {
          // The seek bar holds seconds and the service takes milliseconds, so a selection of 2 to
          // 5 becomes 2000 to 5000.
          tryMake(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
        }


        break;

      case R.id.gif_cancle:

        // Stops a running conversion, as the progress dialog's Cancel button does.
        GifMakeService.StopService(ActivityVideoToGif.this);

        break;

    }
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode,
          String[] permissions,
          int[] grantResults) {
    // The request code is not checked, and only the first result decides.
    super.onRequestPermissionsResult(requestCode, permissions,
            grantResults);
    // Once granted, conversion starts with the current range.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      tryMake(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
    }
  }
  @Override
  protected void onPause() {
    super.onPause();
    // The position is read before pausing so the play button can resume from here.
    StopPosition = GifVideo.getCurrentPosition();
    GifVideo.pause();
    PlayBtn.setVisibility(View.VISIBLE);
    if (mAdView != null) {
      mAdView.pause();
    }

  }


  @Override
  protected void onResume() {
    super.onResume();
    if (mAdView != null) {
      mAdView.resume();
    }
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mAdView != null) {
      mAdView.destroy();
    }
    LocalBroadcastManager.getInstance(ActivityVideoToGif.this).unregisterReceiver(broadcastReceiver);
  }

  private void PrepareVideo() {
    // Any touch pauses playback; returning false leaves the event to the VideoView's own handling.
    GifVideo.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        StopPosition = GifVideo.getCurrentPosition();
        GifVideo.pause();
        PlayBtn.setVisibility(View.VISIBLE);
        return false;
      }
    });
    GifVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        GifVideo.start();
        // Milliseconds are truncated to whole seconds, so a 12,800 ms video gives 12 and its last
        // 0.8 s cannot be selected.
        duration = mp.getDuration() / 1000;
        if (rangeSeekBar != null) {
          // The range is reset to the full video each time the video is prepared.
          rangeSeekBar.setRangeValues(0, duration);
          rangeSeekBar.setSelectedMinValue(0);
          rangeSeekBar.setSelectedMaxValue(duration);
        }
        // Once only, as the video is prepared again after the screen comes back.
        if (MakeWhenPrepared) {
          MakeWhenPrepared = false;
          tryMake(rangeSeekBar.getSelectedMinValue().intValue() * 1000, rangeSeekBar.getSelectedMaxValue().intValue() * 1000);
        }

        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
          @Override
          public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
            // Thumbs are in seconds while seekTo takes milliseconds, so a start thumb at 3 seeks
            // to 3000.
            GifVideo.seekTo(((Integer) minValue).intValue() * 1000);
            textview_Left.setText(GetTime(bar.getSelectedMinValue().intValue()));
            textView_right.setText(GetTime(bar.getSelectedMaxValue().intValue()));
          }
        });

      }
    });

    GifVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes playback loop.
        mp.start();

      }
    });
  }

  /**
   * Splits a second count into zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05.
   */
  private String GetTime(int Sec) {
    int hours = Sec / 3600;
    int minutes = (Sec % 3600) / 60;
    int seconds = Sec % 60;
    return String.format("%02d", hours) + ":" +
            String.format("%02d", minutes) + ":" +
            String.format("%02d", seconds);
  }

  /**
   * Builds <external storage>/Dir_Name/Sub_Dir_Name, creating each missing level with mkdir, and
   * returns a file that does not exist yet, named "gif__" plus a yyyyMMdd_HHmmss timestamp;
   * Locale.US keeps the digits in ASCII.
   */
  private File CreateGifOutputFile(String Dir_Name, String Sub_Dir_Name) {
    File file_root = new File(Environment.getExternalStorageDirectory(), Dir_Name);
    if (!file_root.exists()) {
      file_root.mkdir();
    }

    File file_sub = new File(Environment.getExternalStorageDirectory() + "/" + Dir_Name, Sub_Dir_Name);
    if (!file_sub.exists()) {
      file_sub.mkdir();
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
            Locale.US);
    return new File(file_sub.getPath() + File.separator +"gif__"+dateFormat.format(new Date())+".gif");
  }
  /**
   * Start and End are in milliseconds; the output file is named before the service is asked to
   * write it.
   */
  private void tryMake(int Start,int End) {

    // An empty path starts no conversion and shows no dialog.
    if (!VideoPath.equals("")) {
      File GifFilePath=CreateGifOutputFile("EpMedia",this.getResources().getString(R.string.saved_gif_folder));
      GifMakeService.startMaking(ActivityVideoToGif.this, VideoPath,GifFilePath.getAbsolutePath(),Start,End,200);
      ShowProgressDialog();
    }
  }
  private void ShowProgressDialog() {
    try {
      // Playback is paused and the play button hidden for the whole conversion, with the position
      // saved for a later resume.
      StopPosition = GifVideo.getCurrentPosition();
      GifVideo.pause();
      PlayBtn.setVisibility(View.GONE);
      View mView = LayoutInflater.from(this).inflate(R.layout.slideshow_progress_bar, null);
      AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);
      mbuilder.setView(mView);
      // Back presses and outside taps cannot close the dialog; it closes through Cancel, which
      // also stops the service, or through the receiver when the service reports a result.
      mbuilder.setCancelable(false);
      mbuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          GifMakeService.StopService(ActivityVideoToGif.this);
        }
      });
      alertDialog = mbuilder.create();
      alertDialog.show();
      // The views are looked up after show(), because the dialog's content exists only from then
      // on.
      pro_text = alertDialog.findViewById(R.id.progress_text);
      progressBar = alertDialog.findViewById(R.id.progressBar);
      pro_text.setText("Converting Video to Gif");
    } catch (Exception e) {

    }
  }
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      // Missing extras default to 0 and false, so an update without them only resets the bar. Only
      // the service's last broadcast carries "success".
      int current = intent.getIntExtra("current", 0);
      int total = intent.getIntExtra("total", 0);
      if(progressBar!=null) {
        // The maximum is reset on every update so the bar follows the service's total; current 30
        // of total 120 fills a quarter.
        progressBar.setMax(total);
        progressBar.setProgress(current);
      }
      boolean isSucess = intent.getBooleanExtra("success", false);
      if (isSucess) {
        String path=intent.getStringExtra("file");
        if (alertDialog != null) {
          alertDialog.dismiss();
        }
        // The preview is started on top, leaving this activity in the back stack.
        Intent previewIntent = new Intent(ActivityVideoToGif.this, ActivityGifPreview.class);
        previewIntent.putExtra("SavedGifPath",path);
        startActivity(previewIntent);
      } else if (intent.hasExtra("success")) {
        // The service ended without a GIF: it failed or was cancelled.
        if (alertDialog != null) {
          alertDialog.dismiss();
        }
        Toast.makeText(ActivityVideoToGif.this, "Gif not created", Toast.LENGTH_SHORT).show();
      }
    }

  };
}
