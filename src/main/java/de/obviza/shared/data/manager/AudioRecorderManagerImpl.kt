/*
 * Bridges a shared audio recorder provider to Flows and ties recording to the app lifecycle. The
 * state flow keeps the latest pause flag and amplitude and emits both together on every change.
 * The error flow forwards each recording error. Each flow puts its listeners on the provider and
 * swaps in no-op listeners when collection ends. startRecording registers lifecycle observers:
 * ON_STOP pauses and ON_DESTROY releases. stopRecording and release both remove those observers.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.LifecycleEvent
import de.obviza.shared.data.util.SharedAudioRecorderProvider
import de.obviza.shared.domain.manager.AudioRecorderManager
import de.obviza.shared.domain.model.input.InputAudioRecordStateModel
import de.obviza.shared.domain.util.AppLifecycleObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class AudioRecorderManagerImpl(
    private val sharedAudioRecorderProvider: SharedAudioRecorderProvider,
    private val lifecycleObserver: AppLifecycleObserver
) : AudioRecorderManager {

    override fun getAudioRecorderStateFlow(): Flow<InputAudioRecordStateModel> = callbackFlow {
        // Both values live outside the listeners, so an amplitude update still carries the current
        // pause flag, and a pause update carries the last amplitude.
        var amplitude: Double = 0.0
        var paused: Boolean = false
        // Collectors get a first value of not paused with amplitude 0.0 before either listener
        // fires.
        trySend(InputAudioRecordStateModel(paused, amplitude))

        sharedAudioRecorderProvider.setOnAmplitudeChangeListener { currentAmplitude ->
            amplitude = currentAmplitude
            trySend(InputAudioRecordStateModel(paused, amplitude))
        }
        sharedAudioRecorderProvider.setOnPausedChangeListener { isActuallyPaused ->
            paused = isActuallyPaused
            trySend(InputAudioRecordStateModel(paused, amplitude))
        }
        // A no-op listener replaces whatever listener the provider currently holds.
        awaitClose {
            sharedAudioRecorderProvider.setOnAmplitudeChangeListener { }
            sharedAudioRecorderProvider.setOnPausedChangeListener { }
        }
    }

    override fun getAudioRecorderErrorFlow(): Flow<Exception> = callbackFlow {
        // trySend does not suspend, so it can be called directly from the provider's callback.
        sharedAudioRecorderProvider.setOnRecordErrorListener { recordError -> trySend(recordError) }

        awaitClose { sharedAudioRecorderProvider.setOnRecordErrorListener { } }
    }

    override suspend fun startRecording(
        outputFilePath: String
    ) {
        sharedAudioRecorderProvider.startRecording(outputFilePath)
        // Observers are added only after startRecording returns, so if starting throws, no
        // lifecycle observers are registered.
        startListeningLifecycle()
    }

    override fun stopRecording() {
        sharedAudioRecorderProvider.stopRecording()
        stopListeningLifecycle()
    }

    override fun pauseRecording() {
        sharedAudioRecorderProvider.pauseRecording()
    }

    override suspend fun resumeRecording() {
        sharedAudioRecorderProvider.resumeRecording()
    }

    override fun release() {
        sharedAudioRecorderProvider.release()
        stopListeningLifecycle()
    }

    private fun startListeningLifecycle() {
        // On ON_STOP the recording is paused, not stopped, so resumeRecording can continue it
        // later.
        lifecycleObserver.addObserver(LifecycleEvent.ON_STOP) { pauseRecording() }
        lifecycleObserver.addObserver(LifecycleEvent.ON_DESTROY) { release() }
    }

    private fun stopListeningLifecycle() {
        lifecycleObserver.removeObservers()
    }
}
