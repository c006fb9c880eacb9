/*
 * Describes one audio item by id, with flags for playing and question.
 */
package de.obviza.shared.domain.model.practice.practice

data class PracticeAudioModel(
    val audioId: String,
    val isPlaying: Boolean,
    val isQuestion: Boolean,
)
