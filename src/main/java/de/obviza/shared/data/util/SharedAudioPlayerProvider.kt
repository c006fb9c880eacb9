package de.obviza.shared.data.util

import de.obviza.shared.domain.exception.AudioPlaybackFailedException

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Platform specific accessor for getting audio player instance.
 *
 * Android: Uses a SINGLE player instance,
 * when calling `play` player loads new audio in the same instance,
 * that way we make sure that only one audio plays at the same time across the app.
 */
class SharedAudioPlayerProvider {

    private var player: AndroidAudioPlayer? = null

    /**
     * The set is replaced on every change, never mutated, so the player callback always iterates a
     * complete snapshot.
     */
    private var currentAudioObservers: Set<(String?) -> Unit> = emptySet()

    private val mutex = Mutex()

    suspend fun addCurrentPlayingAudioCallback(callback: (String?) -> Unit) {
        mutex.withLock {
            // Adding a callback that is already registered does nothing and does not notify it
            // again.
            if (currentAudioObservers.contains(callback).not()) {
                currentAudioObservers = currentAudioObservers + callback
                // A new observer is told the current source right away, or null if no player
                // exists yet.
                callback(player?.currentAudioSource)
            }
        }
    }

    suspend fun removeCurrentPlayingAudioCallback(callback: (String?) -> Unit) {
        mutex.withLock {
            currentAudioObservers = currentAudioObservers - callback
        }
    }

    /**
     * Returns false until the first play creates a player.
     */
    fun isCurrentAudioPlaying(audioPath: String) =
        player?.isCurrentAudioPlaying(audioPath) ?: false

    @Throws(AudioPlaybackFailedException::class)
    suspend fun play(audioSource: String) {
        mutex.withLock {
            // The single player is created lazily under the lock, so concurrent first plays share
            // one instance.
            initPlayer()
            player?.play(audioSource)
        }
    }

    private fun initPlayer() {
        if (player == null) {
            player = AndroidAudioPlayer().apply {
                currentPlayingAudioCallback = { audioPath ->
                    currentAudioObservers.forEach { callback ->
                        callback(audioPath)
                    }
                }
            }
        }
    }

    fun stop() {
        player?.stop()
    }

    /**
     * After release, the next play builds a fresh player with the observer bridge attached again.
     */
    fun release() {
        player?.release()
        player = null
    }
}
