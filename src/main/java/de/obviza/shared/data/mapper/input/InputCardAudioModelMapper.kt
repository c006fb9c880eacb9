/*
 * Wraps an audio source into a model that always starts not playing.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.shared.domain.model.input.InputCardAudioModel

class InputCardAudioModelMapper {

    fun toModel(
        audioSource: String,
        isQuestion: Boolean,
    ): InputCardAudioModel {
        return InputCardAudioModel(
            audioSource = audioSource,
            isPlaying = false,
            isQuestion = isQuestion,
        )
    }

}
