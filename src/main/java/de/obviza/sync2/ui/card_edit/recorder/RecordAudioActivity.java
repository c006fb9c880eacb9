/*
 * Records audio from the default source into a file, draws a live bar display while recording, and
 * plays back or returns the file to the caller. onClick toggles recording, and the shared
 * recording flag both marks the state and keeps the background task's sampling loop running until
 * stopRecording's callers or onPause clear it. The path comes from the caller's "audioFile" extra
 * or defaults to a file in the external storage directory, and the options menu plays it, returns
 * it with a result, or cancels.
 */
package de.obviza.sync2.ui.card_edit.recorder;

import android.content.Intent;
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
import de.obviza.vtrainer.base.BaseSync1Activity;

import java.io.IOException;

public class RecordAudioActivity extends BaseSync1Activity implements View.OnClickListener {

    /**
     * Milliseconds per second, used to turn the player's millisecond duration into whole seconds.
     */
    public static final int SECOND = 1000;
    public static final String TEMP_FILE_NAME = "audio.mpeg";

    private String mFileName = null;
    private Button recordButton;
    private boolean recording = false;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private ImageView visualizer;
    private Paint paint;
    private Canvas canvas;
    private Bitmap bitmap;
    private RealDoubleFFT transformer;
    private AudioRecorder visualizerTask = null;
    private TextView text;
    private int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_record);
        // The bitmap is display-wide and 100 pixels tall; onProgressUpdate draws bars around its
        // middle row 50.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        text = (TextView) findViewById(R.id.timer);
        // 256 matches SAMPLE_SIZE in AudioRecorder, the length of every buffer passed to the
        // transformer.
        transformer = new RealDoubleFFT(256);
        visualizer = (ImageView) findViewById(R.id.visualizer);
        bitmap = Bitmap.createBitmap(screenWidth, 100, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setColor(Color.GREEN);
        visualizer.setImageBitmap(bitmap);
        recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(this);
        // A caller-supplied file shows its duration at once; without one the path is only set when
        // recording starts.
        mFileName = getIntent().getStringExtra("audioFile");
        if (mFileName != null) {
            updateText();
        }
        mPlayer = new MediaPlayer();
    }

    private void play() {
        try {
            if (mFileName != null) {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }
                // reset puts a reused player back to idle so a new data source can be set on every
                // play.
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
        // Without a caller file the recording goes to audio.mpeg in the external storage
        // directory, and later recordings and playback reuse that path.
        if (null == mFileName) {
            mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFileName += "/" + TEMP_FILE_NAME;
        }
        mRecorder = new MediaRecorder();
        // MediaRecorder needs source, then output format, then file and encoder, and prepare
        // before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // Clearing recording here lets onClick see the failure and keep the button text.
            Log.e("RECORD", "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            recording = false;
            return;
        }
        mRecorder.start();
        // The visualizer starts only once the recorder runs, since its loop reads getMaxAmplitude
        // from mRecorder.
        visualizerTask = new AudioRecorder();
        visualizerTask.execute();
    }

    private void stopRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        if (null != visualizerTask) {
            visualizerTask.cancel(true);
        }
        updateText();
    }

    private void updateText() {
        // A separate short-lived player reads the duration so mPlayer is untouched, and finally
        // releases it even when prepare fails. Integer division truncates, e.g. 2500 ms shows as
        // 2.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mFileName);
            player.prepare();
            CharSequence seconds = getResources().getString(R.string.duration)
                    + " "
                    + player.getDuration() / SECOND
                    + " "
                    + getResources().getString(R.string.sec);
            text.setText(seconds);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
    }

    /**
     * Background sampler that fills a 256-value buffer with successive maximum amplitudes, passes
     * it to transformer.ft and publishes a copy for drawing.
     */
    public class AudioRecorder extends AsyncTask<Void, double[], Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                int SAMPLE_SIZE = 256;

                double[] inputImaginary = new double[SAMPLE_SIZE];
                int i = 0;
                // Each sample is a separate amplitude reading; a full buffer is transformed and published.
                while (recording) {
                    int maxAmplitude = mRecorder.getMaxAmplitude();

                    // A full buffer is processed and published and the index reset; the amplitude
                    // read in that pass is not stored. The clone keeps later overwrites out of the
                    // array being drawn.
                    if (i >= SAMPLE_SIZE) {
                        transformer.ft(inputImaginary);
                        publishProgress(inputImaginary.clone());
                        i = 0;
                        continue;
                    }
                    inputImaginary[i] = maxAmplitude;
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AudioRecord", "Recording Failed");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(double[]... toTransform) {
            // Clearing the previous frame stops bars from piling up.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float listSize = screenWidth;
            // Each value gets a bar of width screenWidth/256, e.g. 1080/256 = 4.22 pixels,
            // spanning 50 - |v|/1000 to 50 + |v|/1000, so 20000 covers rows 30 to 70.
            float part = listSize / toTransform[0].length;
            for (int i = 0; i < toTransform[0].length; i++) {
                float x = i * part;
                int downY = (int) (50 - Math.abs(toTransform[0][i]) / 1000);
                int upY = (int) (50 + Math.abs(toTransform[0][i]) / 1000);
                canvas.drawRect(x, downY, (i + 1) * part, upY, paint);
            }

            visualizer.invalidate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases the recorder without stop and clears recording, which ends
        // the sampling loop; the player is nulled so play recreates it.
        if (mRecorder != null) {
            recording = false;
            recordButton.setText(R.string.record_audio);
            mRecorder.release();
            mRecorder = null;
        }
        if (null != visualizerTask) {
            visualizerTask.cancel(true);
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record) {
            // recording is set before startRecording so the task's loop sees it true;
            // startRecording resets it on failure.
            if (!recording) {
                recording = true;
                startRecording();
                if (recording) {
                    recordButton.setText(R.string.stop_record);
                }
            } else {
                recording = false;
                stopRecording();
                recordButton.setText(R.string.record_audio);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.recorder, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.play) {
            if (null != mFileName) {
                play();
            }
            return true;
        } else if (item.getItemId() == R.id.save) {
            if (recording) {
                recording = false;
                stopRecording();
                recordButton.setText(R.string.record_audio);
            }
            Intent intent = new Intent();
            // A path without the temporary name came from the caller and is flagged with
            // "existing".
            if (mFileName != null && !mFileName.contains(TEMP_FILE_NAME)) {
                intent.putExtra("existing", true);
            }
            intent.putExtra("audioFile", mFileName);
            // RESULT_OK only when a path exists, that is after a recording or when one was
            // supplied.
            setResult(mFileName != null ? RESULT_OK : RESULT_CANCELED, intent);
            finish();
            return true;
        } else if (item.getItemId() == R.id.cancel) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
