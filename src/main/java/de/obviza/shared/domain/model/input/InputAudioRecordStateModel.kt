package de.obviza.shared.domain.model.input

/**
 * Input screen audio recording mic state
 */
data class InputAudioRecordStateModel(
    val isPaused: Boolean,
    val amplitude: Double
)
