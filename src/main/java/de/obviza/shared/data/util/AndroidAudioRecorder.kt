/*
 * Records microphone audio to a file as AAC in an MPEG-4 container through one MediaRecorder,
 * created on the first start and driven by start, pause, resume, stop and release. Each start or
 * resume first asks for transient exclusive audio focus and gives up silently if it is refused.
 * Stop, pause, errors and release give the focus back, and a permanent focus loss pauses the
 * recording. While recording and not paused, a coroutine reads the peak amplitude every 50 ms and
 * sends it to the amplitude callback; pause state and errors reach their own callbacks. release
 * cancels the polling scope for good, so amplitude polling does not come back afterwards.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.data.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Build

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.domain.exception.AudioRecorderFailedException

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class AndroidAudioRecorder {

    private var audioSource = MediaRecorder.AudioSource.DEFAULT
    private val outputFormat = MediaRecorder.OutputFormat.MPEG_4
    private val encoder = MediaRecorder.AudioEncoder.AAC
    private val bitRate = 705600

    /**
     * SupervisorJob keeps a failing poll coroutine from cancelling the scope, and
     * Dispatchers.Default keeps polling off the caller's thread.
     */
    private val amplitudeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Null until the first startRecording and again after release.
     */
    private var recorder: MediaRecorder? = null

    // Creates a new recorder; from Android S on it is bound to the current Activity
    private fun getRecorder(): MediaRecorder {
        val shared = _DiInjectorCore.shared as KoinComponent
        // Dependencies come from the shared injector's own Koin scope when it has one, else from
        // Koin's root scope.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        val activityProvider = scope.get<ActivityProvider>()
        // The IllegalStateException thrown when no Activity is current is not caught in
        // startRecording, so it reaches that method's caller.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(
                activityProvider.current
                    ?: throw IllegalStateException("SharedAudioRecorderProvider | No Activity to provide")
            )
        } else {
            MediaRecorder()
        }
    }
    private var amplitude = 0.0
        /**
         * The callback runs before the field is stored, so it gets the new value as its argument,
         * but reading amplitude inside it still returns the old value.
         */
        set (newAmplitude) {
            onAmplitudeChange?.invoke(newAmplitude)
            field = newAmplitude
        }
    private var amplitudeListenerJob: Job? = null
    private var isPaused = false
        /**
         * Fires on every assignment, even when the value is unchanged; for example, each
         * successful start reports false.
         */
        set (newIsPaused) {
            onPausedChange?.invoke(newIsPaused)
            field = newIsPaused
        }
    private var isRecording = false
    private var onPausedChange: ((Boolean) -> Unit)? = null

    /**
     * Registers a callback to listen for amplitude changes.
     * Note: The current amplitude value is published to the callback subscriber immediately.
     */
    fun setOnAmplitudeChange(onAmplitudeChange: ((Double) -> Unit)?) {
        this.onAmplitudeChange = onAmplitudeChange
        onAmplitudeChange?.invoke(amplitude) // Send current amplitude value immediately
    }
    private var onAmplitudeChange: ((Double) -> Unit)? = null

    /**
     * Registers a callback to listen for pause changes.
     * Note: The current pause state is published to the callback subscriber immediately.
     */
    fun setOnPausedChange(onPausedChange: ((Boolean) -> Unit)?) {
        this.onPausedChange = onPausedChange
        onPausedChange?.invoke(isPaused) // Send current is paused value immediately
    }

    // Shared error callback
    private var onRecordError: ((Exception) -> Unit)? = null

    fun startRecording(outputFilePath: String) {
        if (recorder == null) {
            recorder = getRecorder()
            recorder?.setOnErrorListener { _, what, _ ->
                resetAudioFocus()
                onRecordError?.invoke(AudioRecorderFailedException("Android recording failed with cause: $what"))
            }
        }
        // Any earlier request is abandoned before a new one, so at most one focus request is held;
        // if focus is refused, nothing starts and no error is reported.
        resetAudioFocus()
        if (!requestAudioFocus()) return
        recorder?.apply {
            // A second start while recording returns here, still holding the newly requested
            // focus.
            if (isRecording) return
            reset()

            // MediaRecorder needs the source before the output format, and the format before the
            // encoder and prepare, so this order must be kept.
            setAudioSource(audioSource)
            setOutputFormat(outputFormat)
            setOutputFile(outputFilePath)
            setAudioEncoder(encoder)
            setAudioEncodingBitRate(bitRate)
            setAudioSamplingRate(44100)

            // Only IOException is handled here; other exceptions from prepare or start propagate.
            try {
                prepare()
                start()
                // The flags change only after start succeeds, so a failed start leaves isRecording
                // false.
                isPaused = false
                isRecording = true
                listenForAmplitudeChange()
            } catch (e: IOException) {
                resetAudioFocus()
                onRecordError?.invoke(AudioRecorderFailedException(e.message.toString()))
            }
        }
    }

    fun stopRecording() {
        recorder?.apply {
            if (!isRecording) return
            cancelAmplitudeListener()
            try {
                // stop can throw, for example when no data was recorded; the error is reported,
                // but focus is still released and isRecording cleared.
                stop()
            } catch (e: RuntimeException) {
                onRecordError?.invoke(AudioRecorderFailedException(e.message.toString()))
            }
            resetAudioFocus()
            isRecording = false
        }
    }

    fun pauseRecording() {
        recorder?.apply {
            // Acts only on a running, unpaused recording, so repeated calls, including those from
            // focus loss, do nothing.
            if (!(isRecording && !isPaused)) return
            cancelAmplitudeListener()

            pause()

            resetAudioFocus()
            isPaused = true
        }
    }

    fun resumeRecording() {
        recorder?.apply {
            // Focus is requested after the state check, so it is held only when a paused recording
            // resumes.
            if (!isRecording || !isPaused) return
            // If focus is refused, the recording stays paused and no callback fires.
            if (!requestAudioFocus()) return
            resume()
            isPaused = false
            listenForAmplitudeChange()
        }
    }

    fun setOnRecordErrorCallback(onRecordError: ((Exception) -> Unit)?) {
        this.onRecordError = onRecordError
    }

    fun release() {
        // A cancelled scope cannot launch again, so later amplitude polls never run.
        amplitudeScope.cancel()
        recorder?.release()
        resetAudioFocus()
        isRecording = false
        recorder = null
        onPausedChange = null
        onAmplitudeChange = null
        onRecordError = null
    }

    private fun listenForAmplitudeChange() {
        // Cancelling first keeps at most one poll running.
        amplitudeListenerJob?.cancel()
        amplitudeListenerJob = amplitudeScope.launch {
            // The recorder is captured once, so the loop ends on cancellation or pause, not when
            // the field is cleared.
            val recorder = this@AndroidAudioRecorder.recorder
            // Listen to the amplitude as long as the job is active
            while (isActive && !isPaused && recorder != null) {
                amplitude = recorder.maxAmplitude.toDouble()
                // 50 ms gives about 20 amplitude updates per second.
                delay(50)
            }
        }
    }

    private fun cancelAmplitudeListener() {
        amplitudeListenerJob?.cancel()
        amplitude = 0.0
    }

    /**
     * Resolved on the first focus request, because resetAudioFocus touches it only when a request
     * is held.
     */
    private val audioManager by lazy {
        val shared = _DiInjectorCore.shared as KoinComponent
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        scope.get<Context>()
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Non-null only while a granted request is held.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private fun requestAudioFocus(): Boolean {
        val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
        val request = builder.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .build()
        ).setOnAudioFocusChangeListener { focusChange ->
            // Listen to focus changes and pause the recorder when we get AudioManager.AUDIOFOCUS_LOSS
            when (focusChange) {
                // Only permanent loss pauses the recording; transient losses are ignored, and the
                // pause abandons this request.
                AudioManager.AUDIOFOCUS_LOSS ->  pauseRecording()
            }
        }.build()

        val focusRequest = audioManager.requestAudioFocus(request)
        val accepted = focusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        audioFocusRequest = if (accepted) request else null
        return accepted
    }

    private fun resetAudioFocus() {
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        audioFocusRequest = null
    }
}
