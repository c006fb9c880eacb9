/*
 * Records microphone audio into an MPEG-4/AAC file, shows its duration, and draws a live bar graph
 * from the recorder's amplitude. The record button asks for RECORD_AUDIO permission, then toggles
 * recording; the menu plays, saves the path back through a result Intent, or cancels. The
 * recording flag is shared with the AudioRecorder background task, which loops only while it is
 * true. The path comes from the "audioFile" extra or defaults to a file on external storage.
 */
package de.obviza.vtrainer.input.recorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;

import java.io.IOException;

public class RecordAudioActivity extends BaseSync2Activity implements View.OnClickListener {

  /**
   * Also used on save: a path without this name is reported as an existing file.
   */
  public static final String TEMP_FILE_NAME = "audio.mpeg";
  /**
   * Milliseconds per second, for turning MediaPlayer durations into seconds.
   */
  public static final int SECOND = 1000;

  //path of the audio file
  private String mFileName = null;

  /**
   * Request code matched again in onRequestPermissionsResult.
   */
  private int PERMISSION_RECORD_AUDIO = 101;
  private ImageView visualizer;
  private Button recordButton;
  private TextView text;
  private Bitmap bitmap;
  private Canvas canvas;
  private Paint paint;
  private int screenWidth;

  private boolean recording = false;
  private MediaPlayer mPlayer = null;
  private MediaRecorder mRecorder = null;
  private AudioRecorder visualizerTask = null;
  private RealDoubleFFT transformer;

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.audio_record);

    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    text = (TextView) findViewById(R.id.timer);
    // Size 256 matches the sample buffer filled in AudioRecorder.
    transformer = new RealDoubleFFT(256);

    visualizer = (ImageView) findViewById(R.id.visualizer);
    // Bitmap is screen-wide and 100 px tall; bars are drawn symmetrically around y = 50.
    bitmap = Bitmap.createBitmap(screenWidth,
            100, Bitmap.Config.ARGB_8888);

    canvas = new Canvas(bitmap);
    paint = new Paint();
    paint.setColor(Color.GREEN);
    visualizer.setImageBitmap(bitmap);

    recordButton = (Button) findViewById(R.id.record);
    recordButton.setOnClickListener(this);

    Intent intent = getIntent();
    mFileName = intent.getStringExtra("audioFile");

    // A passed-in file gets its duration shown right away.
    if (mFileName != null)
      updateText();

    if (mPlayer == null)
      mPlayer = new MediaPlayer();
    initToolBar();
  }

  private void play() {
    try {
      if (mFileName != null) {
        if (mPlayer == null)
          mPlayer = new MediaPlayer();

        // reset returns the player to idle so a new data source can be set after an earlier
        // playback.
        mPlayer.reset();
        mPlayer.setDataSource(mFileName);
        mPlayer.prepare();
        mPlayer.start();
      }
    } catch (IOException e) {
      Log.e("RECORD", "prepare() failed");
    }
  }

  private void startRecording() {
    if (mFileName == null)
      mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TEMP_FILE_NAME;

    mRecorder = new MediaRecorder();
    // Source, then output format, then file and encoder, all before prepare, as MediaRecorder's
    // call order requires.
    mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    mRecorder.setOutputFile(mFileName);
    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

    try {
      mRecorder.prepare();
    } catch (IOException e) {
      Log.e("RECORD", "prepare() failed");
      // Clearing recording here lets doRecord see the failure and keep the record label.
      mRecorder.release();
      mRecorder = null;
      recording = false;
      return;
    }

    mRecorder.start();

    // Started after the recorder runs, because the task polls its amplitude.
    visualizerTask = new AudioRecorder();
    visualizerTask.execute();
  }

  private void stopRecording() {
    mRecorder.stop();
    mRecorder.release();
    mRecorder = null;

    if (visualizerTask != null)
      visualizerTask.cancel(true);

    // Reopens the finished file to read and display its duration.
    updateText();
  }

  private void updateText() {
    if (mPlayer != null)
      mPlayer.release();
    mPlayer = new MediaPlayer();

    try {
      mPlayer.setDataSource(mFileName);
      mPlayer.prepare();
      // Integer division truncates: a 4500 ms file shows 4.
      text.setText(getResources().getString(R.string.duration) + " " + mPlayer.getDuration() / SECOND + " " + getResources().getString(R.string.sec));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing mid-recording releases the recorder and resets the button so the next click starts
    // afresh.
    if (mRecorder != null) {
      mRecorder.release();
      mRecorder = null;
      recording = false;
      recordButton.setText(R.string.record_audio);
    }

    if (visualizerTask != null)
      visualizerTask.cancel(true);

    if (mPlayer != null) {
      mPlayer.release();
      mPlayer = null;
    }
  }

  /**
   * Background loop that publishes transformed amplitude frames to the UI thread as double arrays.
   */
  public class AudioRecorder extends AsyncTask<Void, double[], Void> {

    @Override
    protected Void doInBackground(Void... params) {
      try {
        int FFT_input_size = 256;
        double[] fft_input = new double[FFT_input_size];
        int cur_index = 0;

        // collect amplitude samples and publish their transform once the buffer is full
        while (recording) {

          int max_amp = mRecorder.getMaxAmplitude();

          // After 256 samples fill the buffer, the next pass transforms it in place, publishes it
          // and restarts at index 0.
          if (cur_index < FFT_input_size) {
            fft_input[cur_index] = (double) max_amp;
            cur_index++;
          } else {
            transformer.ft(fft_input);
            // A clone is published so the UI thread draws a copy while this loop overwrites
            // fft_input.
            publishProgress(new double[][]{fft_input.clone()});
            cur_index = 0;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        Log.e("AudioRecord", "Recording Failed");
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(double[]... toTransform) {
      // Clears the bitmap to transparent so each frame replaces the last.
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      // A 1080 px screen and 256 values give about 4.2 px per bar.
      float x_scale = (float) screenWidth / toTransform[0].length;

      for (int i = 0; i < toTransform[0].length; i++) {
        // Each value is scaled down by 1000 and drawn both ways from 50: 20000 gives a bar from 30
        // to 70.
        int y0 = (int) (50 - Math.abs(toTransform[0][i]) / 1000);
        int yN = (int) (50 + Math.abs(toTransform[0][i]) / 1000);
        canvas.drawRect(i * x_scale, y0, (i + 1) * x_scale, yN, paint);
      }
      visualizer.invalidate();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.record) {
      if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_AUDIO);
      } else {
        doRecord();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    if (requestCode == PERMISSION_RECORD_AUDIO && grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      // Re-enters onClick, which now finds the permission granted and calls doRecord.
      recordButton.performClick();
    }
  }

  private void doRecord() {
    if (!recording) {
      // Set before startRecording so the background loop runs; startRecording clears it on
      // failure, which the next check reads.
      recording = true;
      startRecording();
      if (recording)
        recordButton.setText(R.string.stop_record);
    } else {
      // Cleared before stopRecording so the background loop ends.
      recording = false;
      stopRecording();
      recordButton.setText(R.string.record_audio);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.recorder, menu);
    return (super.onCreateOptionsMenu(menu));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;

    } else if (item.getItemId() == R.id.play) {
      if (mFileName != null) {
        play();
      }
      return true;

    } else if (item.getItemId() == R.id.save) {
      // An active recording is stopped first, so the file is finished before its path is returned.
      if (recording) {
        recording = false;
        stopRecording();
        recordButton.setText(R.string.record_audio);
      }
      Intent intent = new Intent();
      if (mFileName != null && !mFileName.contains(TEMP_FILE_NAME))
        intent.putExtra("existing", true);
      intent.putExtra("audioFile", mFileName);
      // RESULT_OK only when a path exists, even if nothing was recorded in this session.
      setResult(mFileName != null ? RESULT_OK : RESULT_CANCELED, intent);
      finish();
      return true;

    } else if (item.getItemId() == R.id.cancel) {
      Intent intent = new Intent();
      // Cancel returns no path.
      setResult(RESULT_CANCELED, intent);
      finish();
      return true;
    }
    return (super.onOptionsItemSelected(item));
  }
}
