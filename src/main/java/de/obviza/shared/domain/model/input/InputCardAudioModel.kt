/*
 * Pairs an audio source string with playing and question flags.
 */
package de.obviza.shared.domain.model.input

data class InputCardAudioModel(
    val audioSource: String,
    val isPlaying: Boolean,
    val isQuestion: Boolean
)
