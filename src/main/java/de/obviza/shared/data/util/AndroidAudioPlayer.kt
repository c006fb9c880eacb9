/*
 * Plays one audio source at a time through a single reused MediaPlayer, holding transient audio
 * focus only while playback runs. play requests focus, prepares the source asynchronously with a
 * one-second limit, then starts it. Completion, errors, stop, release and focus loss all go
 * through resetAudioFocus, which clears the current source and gives focus back. Each change to
 * the current source, including the null on reset, is pushed to the optional callback.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.exception.AudioPlaybackFailedException

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class AndroidAudioPlayer {
    var currentPlayingAudioCallback: ((String?) -> Unit)? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var mediaPlayer: MediaPlayer? = null
    var currentAudioSource: String? = null
        /**
         * The callback fires before the field is written, so reading currentAudioSource inside it
         * still gives the old value.
         */
        private set(value) {
            currentPlayingAudioCallback?.invoke(value)
            field = value
        }

    /**
     * Needs a Context in the DI container, taken from its own scope if it has one, otherwise from
     * the root scope.
     */
    private val audioManager: AudioManager by lazy {
        val shared = _DiInjectorCore.shared as KoinComponent
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        val context: Context = scope.get()
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun isCurrentAudioPlaying(audioPath: String): Boolean = currentAudioSource == audioPath

    suspend fun play(audioSource: String) {
        if (audioSource.isBlank()) {
            return
        }
        // This also sets currentAudioSource to null, so the callback sees null before the new
        // source is reported.
        resetAudioFocus()
        if (!requestAudioFocus()) {
            return
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        with(mediaPlayer ?: return) {
            // The timeout handler comes before the broader CancellationException, whose subclass
            // it is, so a timeout becomes a playback failure while other cancellations are
            // rethrown unchanged.
            try {
                reset()
                setDataSource(audioSource)
                prepareWithTimeout(1000)
                // Set only after preparation succeeds, so a failed or timed-out prepare never
                // reports a source as playing.
                currentAudioSource = audioSource
                start()
                setOnCompletionListener {
                    resetAudioFocus()
                }
                setOnErrorListener { _, _, _ ->
                    resetAudioFocus()
                    true
                }
            } catch (exception: TimeoutCancellationException) {
                this@AndroidAudioPlayer.stop()
                resetAudioFocus()
                throw AudioPlaybackFailedException(exception.message.toString())
            } catch (exception: CancellationException) {
                this@AndroidAudioPlayer.stop()
                resetAudioFocus()
                throw exception
            } catch (exception: Exception) {
                this@AndroidAudioPlayer.stop()
                resetAudioFocus()
                throw AudioPlaybackFailedException(exception.message.toString())
            }
        }
    }

    fun stop() {
        mediaPlayer?.stop()
        resetAudioFocus()
    }

    /**
     * The player is dropped after release, so the next play creates a new one.
     */
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        resetAudioFocus()
    }

    /**
     * Waits for the prepared listener; past timeoutMillis, withTimeout throws
     * TimeoutCancellationException into play's handler.
     */
    private suspend fun prepareWithTimeout(timeoutMillis: Long) {
        mediaPlayer?.apply {
            val deferred = CompletableDeferred<Unit>()
            setOnPreparedListener {
                deferred.complete(Unit)
            }

            prepareAsync()

            withTimeout(timeoutMillis) {
                deferred.await()
            }
        }
    }

    private fun requestAudioFocus(): Boolean {
        val focusRequest = AudioFocusRequest.Builder(
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
        ).setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                .build()
        ).setOnAudioFocusChangeListener { focus ->
            if (focus == AudioManager.AUDIOFOCUS_LOSS) {
                // Only permanent loss stops playback; transient loss is ignored.
                stop()
            }
        }.build()

        val result = audioManager.requestAudioFocus(focusRequest)

        // The request is kept only when granted, so resetAudioFocus abandons only focus that is
        // actually held.
        audioFocusRequest = if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusRequest
        } else {
            null
        }

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun resetAudioFocus() {
        currentAudioSource = null
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        audioFocusRequest = null
    }
}
