/*
 * Contract for playing audio identified by a source string, with a flow and a one-shot check of
 * whether that source is playing.
 */
package de.obviza.shared.domain.manager

import de.obviza.shared.domain.exception.AudioPlaybackFailedException
import kotlinx.coroutines.flow.Flow

interface AudioPlayerManager {

    fun isCurrentAudioPlayingFlow(audioSource: String): Flow<Boolean>

    fun isCurrentAudioPlaying(audioSource: String): Boolean

    @Throws(AudioPlaybackFailedException::class)
    suspend fun play(audioSource: String)

    fun stop()

    fun release()
}
