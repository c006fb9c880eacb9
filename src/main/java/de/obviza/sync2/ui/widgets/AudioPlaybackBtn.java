/*
 * Image button that plays a sound from a Uri through one MediaPlayer shared by all instances.
 * While sound plays, a runnable polls the position every 250 ms, and onDraw shows a stop drawable
 * with a filled wedge that grows with position over duration. A click during playback resets the
 * player; any other click runs the caller's listener, which by default plays mSoundUri. Hiding the
 * view or its window releases the shared player.
 */
package de.obviza.sync2.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import de.obviza.freeversion.beta.R;

import java.io.IOException;

/**
 * custom button for media playback
 */
public class AudioPlaybackBtn extends AppCompatImageView {
    /**
     * Current playback position in milliseconds while sound plays, or -1 when idle; at -1 onDraw
     * shows the plain image.
     */
    private int mProgress = -1;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * Milliseconds between progress polls.
     */
    private static final int REFRESH_INTERVAL = 250;
    private Uri mSoundUri;
    private Drawable mStopDrawable;

    public AudioPlaybackBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AudioPlaybackBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioPlaybackBtn(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if ((visibility == GONE || visibility == INVISIBLE) && getInstance()!=null){
            releasePlayer();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if ((visibility == GONE || visibility == INVISIBLE) && getInstance()!=null){
            releasePlayer();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the shorter side so the drawable and wedge fill a square centred in the view. For
        // example, 200×100 gives size 100 and bounds (50, 0, 150, 100).
        final int size = getMeasuredHeight() > getMeasuredWidth() ? getMeasuredWidth() : getMeasuredHeight();
        final Rect bounds = new Rect(getMeasuredWidth() / 2 - size / 2, getMeasuredHeight() / 2 - size / 2, getMeasuredWidth() / 2 + size / 2, getMeasuredHeight() / 2 + size / 2);
        mRectF.set(bounds);
        mStopDrawable.setBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress >=0) {
            mStopDrawable.draw(canvas);
            // The sweep is position over duration times 360. For example, 1500 ms into a 3000 ms
            // sound gives 180 degrees, starting at the 3 o'clock position and filled to the
            // centre.
            canvas.drawArc(mRectF, 0, (float) (360.0f * mProgress / getInstance().getDuration()), true, mPaint);
        }
        else {
            super.onDraw(canvas);
        }
    }



    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Wraps every listener. During playback a click resets the shared player and posts a
        // refresh; that refresh finds the player stopped, sets mProgress to -1 and redraws the
        // normal image. Otherwise the given listener runs.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getInstance().isPlaying()){
                    getInstance().reset();
                    post(mProgressRefresh);
                } else {
                    listener.onClick(view);
                }
            }
        });
    }

    public Uri getSoundUri() {
        return mSoundUri;
    }

    public void setSoundUri(Uri soundUri) {
        mSoundUri = soundUri;
    }

    public void playSound() throws IOException {
        playSound(mSoundUri);
    }

    public void playSound(Uri soundUri) throws IOException {
        try{
            // Resetting first lets the shared player accept a new data source whatever state it
            // was in. prepare blocks until the source is ready.
            getInstance().reset();
            getInstance().setDataSource(getContext(), soundUri);
            getInstance().prepare ();
            getInstance().start();
            // Starts the polling loop that keeps mProgress current.
            postDelayed(mProgressRefresh, REFRESH_INTERVAL);

        }catch (Exception e){
            // Any failure becomes a plain IOException without its cause, which the default click
            // listener turns into a toast.
            throw new IOException();
        }

    }

    Runnable mProgressRefresh = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 250 ms only while playing. Once playback stops, the loop ends
            // with mProgress back at -1.
            if (getInstance() != null && getInstance().isPlaying()){
                mProgress = getInstance().getCurrentPosition();
                postDelayed(this, REFRESH_INTERVAL);
            }
            else {
                mProgress = -1;
            }
            invalidate();
        }
    };

    private void init(){
        // Width and height are still zero at this point; onMeasure sets the real bounds.
        mRectF = new RectF(0, 0, getWidth(), getHeight());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getContext().getResources().getColor(R.color.transparent));
        mStopDrawable = getContext().getResources().getDrawable(R.drawable.ic_icon_speaker_orange);
        // This call goes through the overridden setOnClickListener, so the default playback
        // listener is already wrapped. A later setOnClickListener call replaces it with the
        // caller's listener, wrapped the same way.
        setOnClickListener(view -> {
                try {
                    playSound();
                } catch (IOException e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.media_playback_error), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
        });
    }

    /**
     * Clearing the static reference makes getInstance create a fresh player on next use.
     */
    private void releasePlayer() {
        if (mMediaPlayerInstance != null){
            mMediaPlayerInstance.release();
            mMediaPlayerInstance = null;
        }
    }
    /**
     * One player is shared by every instance of the button, so starting a sound on one button
     * resets any sound playing from another.
     */
    private static MediaPlayer mMediaPlayerInstance;

    private static MediaPlayer getInstance() {
        if (mMediaPlayerInstance == null) {
            mMediaPlayerInstance = new MediaPlayer();
        }
        return mMediaPlayerInstance;
    }

}
