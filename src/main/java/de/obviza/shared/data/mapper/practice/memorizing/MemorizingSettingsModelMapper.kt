/*
 * Wraps the audio auto-play flag and the font size into a MemorizingSettingsModel without changing
 * either value.
 */
package de.obviza.shared.data.mapper.practice.memorizing

import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel

class MemorizingSettingsModelMapper {

    fun toModel(
        autoPlayAudio: Boolean,
        fontSize: Int,
    ) = MemorizingSettingsModel(
        autoPlayAudio = autoPlayAudio,
        fontSize = fontSize
    )
}
