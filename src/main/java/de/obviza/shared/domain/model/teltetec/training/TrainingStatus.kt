package de.obviza.shared.domain.model.teltetec.training

/**
 * TeltetecPenTrainingMetadata starts in TRAINING unless another status is given.
 */
enum class TrainingStatus {
    TRAINING,
    ADAPTATION,
    TRAINING_FAILED,
    NO_CONNECTION
}
