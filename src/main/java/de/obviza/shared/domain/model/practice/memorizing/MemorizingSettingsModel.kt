package de.obviza.shared.domain.model.practice.memorizing

/**
 * @property autoPlayAudio if it should auto-play audio, or not
 */
data class MemorizingSettingsModel(
    val autoPlayAudio: Boolean,
    val fontSize: Int
)
