/*
 * Wraps an audio id in a PracticeAudioModel that always starts not playing and marks it as
 * question or answer audio.
 */
package de.obviza.shared.data.mapper.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel

class PracticeAudioModelMapper {

    fun toModel(audioId: String, isQuestion: Boolean) =
        PracticeAudioModel(
            audioId = audioId,
            isPlaying = false,
            isQuestion = isQuestion,
        )
}
