/*
 * Plays a sound inside a circular progress view: a click starts playback of the stored Uri, or
 * stops it if the shared player is already playing. A single static MediaPlayer serves every
 * button, and each access through getInstance rebinds its prepared and error listeners to the
 * caller. Playback first tries the Uri as a local data source. If setting that up throws, or the
 * player later reports an unknown error while the network is up, it falls back to streaming the
 * URL built by MediaUtils. Hiding the view or its window releases the player, so the next access
 * creates a fresh one.
 */
package de.obviza.sync2.ui.widgets;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.util.MediaUtils;

import java.io.IOException;

public class PlayAudioButton extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	private CircleProgressView audioProgress;
	private Uri                mSoundUri;
	/**
	 * Shared by all instances; whichever button last called getInstance receives the player's
	 * callbacks.
	 */
	private static MediaPlayer mMediaPlayerInstance;

	public PlayAudioButton(Context context) {
		super(context);
		init();
	}

	public PlayAudioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PlayAudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.play_audio_button, this, true);
		audioProgress = (CircleProgressView) findViewById(R.id.audioProgress);
		// This goes through the overridden setOnClickListener below, so it only runs when nothing
		// is playing; a toast appears only when both the local and the streaming attempt throw.
		setOnClickListener(view -> {
			try {
				playSound();
			} catch (Exception e) {
				Toast.makeText(getContext(), getContext().getString(R.string.media_playback_error),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		});
	}

	@Override protected void onAnimationEnd() {
		super.onAnimationEnd();
		audioProgress.setValue(0);
	}

	@Override protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if ((visibility == View.GONE || visibility == View.INVISIBLE) && getInstance(this, this) != null)
			releasePlayer();
	}

	@Override protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if ((visibility == View.GONE || visibility == View.INVISIBLE) && getInstance(this, this) != null)
			releasePlayer();
	}

	@Override public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(view -> {
			// Every listener is wrapped: a click while the shared player is playing stops it and
			// resets the ring instead of calling the listener.
			if (getInstance(this, this).isPlaying()) {
				getInstance(this, this).stop();
				audioProgress.setValue(0);
			} else
				listener.onClick(view);
		});
	}

	public void playSound() throws IOException {
		try {
			playSound(mSoundUri);
		} catch (IOException e) {
			streamSound();
		}
	}

	public Uri getSoundUri() {
		return mSoundUri;
	}

	public void setSoundUri(Uri soundUri) {
		mSoundUri = soundUri;
	}

	public void playSound(Uri soundUri) throws IOException {
		try {
			// reset returns the reused player to idle so a new data source can be set; any failure
			// here becomes an IOException, which playSound() answers by streaming.
			getInstance(this, this).reset();
			getInstance(this, this).setDataSource(getContext(), soundUri);
			getInstance(this, this).prepareAsync();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	public void streamSound() throws IOException {
		// Passing null clears the error listener, so errors from this stream attempt do not start
		// another fallback.
		streamSound(getInstance(this, null), mSoundUri);
	}

	public void streamSound(MediaPlayer previousInstance, Uri soundUri) throws IOException {
		try {
			previousInstance.reset();
			previousInstance.setAudioStreamType(AudioManager.STREAM_MUSIC);
			previousInstance.setOnPreparedListener(this);
			previousInstance.setDataSource(MediaUtils.getUrlFroStreaming(soundUri.toString()));
			previousInstance.prepareAsync();
		} catch (Exception e) {
			throw new IOException();
		}
	}

	private void releasePlayer() {
		if (mMediaPlayerInstance != null) {
			mMediaPlayerInstance.release();
			mMediaPlayerInstance = null;
		}
	}

	private static MediaPlayer getInstance(MediaPlayer.OnPreparedListener onPreparedListener,
	                                       MediaPlayer.OnErrorListener onErrorListener) {
		if (mMediaPlayerInstance == null) mMediaPlayerInstance = new MediaPlayer();
		mMediaPlayerInstance.setOnPreparedListener(onPreparedListener);
		mMediaPlayerInstance.setOnErrorListener(onErrorListener);
		return mMediaPlayerInstance;
	}

	@Override public void onPrepared(MediaPlayer mp) {
		mp.start();
		// The ring fills over 80% of the clip length, then is reset to 0 after the same delay; for
		// example, a 10000 ms clip animates to 100 in 8000 ms.
		long duration = (long) (0.8 * mp.getDuration());
		audioProgress.setValueAnimated(100, duration);
		audioProgress.postDelayed(new Runnable() {
			@Override public void run() {
				audioProgress.setValue(0);
			}
		}, duration);
	}

	@Override public boolean onError(MediaPlayer mp, int what, int extra) {
		// Clearing the listener first allows one streaming retry per failure, since
		// streamSound(mp, ...) does not set it again.
		mp.setOnErrorListener(null);
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && NetworkStateReceiver.isNetworkAvailable(getContext())) try {
			streamSound(mp, mSoundUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
