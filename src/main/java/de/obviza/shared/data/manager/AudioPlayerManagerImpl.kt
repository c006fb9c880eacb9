/*
 * Wraps a shared audio player provider so callers can watch whether one source is playing and have
 * playback follow the app lifecycle. isCurrentAudioPlayingFlow registers a callback with the
 * provider, emits whether the provider's current source equals the requested one, and unregisters
 * the callback when the channel closes. play registers lifecycle observers before it starts
 * playback: ON_STOP stops and ON_DESTROY releases. release frees the provider and then removes
 * those observers.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.LifecycleEvent
import de.obviza.shared.data.util.SharedAudioPlayerProvider
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.util.AppLifecycleObserver
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

internal class AudioPlayerManagerImpl(
    private val sharedAudioPlayerProvider: SharedAudioPlayerProvider,
    private val lifecycleObserver: AppLifecycleObserver
) : AudioPlayerManager {

    override fun isCurrentAudioPlaying(
        audioSource: String
    ): Boolean = sharedAudioPlayerProvider.isCurrentAudioPlaying(audioSource)

    override fun isCurrentAudioPlayingFlow(
        audioSource: String
    ): Flow<Boolean> = callbackFlow {
        // Holds the last source the callback saw, so the callback can tell a change from some
        // source to no source apart from an initial null.
        var previousAudio: String? = null

        val callback: (currentAudioSource: String?) -> Unit = { currentAudioSource ->
            trySend(currentAudioSource == audioSource)

            if (previousAudio != null && currentAudioSource == null) {
                close()
            }

            previousAudio = currentAudioSource
        }

        sharedAudioPlayerProvider.addCurrentPlayingAudioCallback(callback)

        // Started lazily from awaitClose to unregister the callback once the channel is closed
        val closeJob = launch(NonCancellable, start = CoroutineStart.LAZY) {
            previousAudio = null
            sharedAudioPlayerProvider.removeCurrentPlayingAudioCallback(callback)
        }

        awaitClose {
            closeJob.start()
        }
    }.distinctUntilChanged()

    override suspend fun play(
        audioSource: String
    ) {
        startListeningLifecycle()
        sharedAudioPlayerProvider.play(audioSource)
    }

    override fun stop() {
        sharedAudioPlayerProvider.stop()
    }

    override fun release() {
        sharedAudioPlayerProvider.release()
        stopListeningLifecycle()
    }

    private fun startListeningLifecycle() {
        lifecycleObserver.addObserver(LifecycleEvent.ON_STOP) { stop() }
        lifecycleObserver.addObserver(LifecycleEvent.ON_DESTROY) { release() }
    }

    private fun stopListeningLifecycle() {
        lifecycleObserver.removeObservers()
    }
}
