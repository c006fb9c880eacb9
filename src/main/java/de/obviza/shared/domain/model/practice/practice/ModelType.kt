package de.obviza.shared.domain.model.practice.practice

/**
 * Which handwriting recognition model reads a card: the normal one or the one for inverse cards.
 */
enum class ModelType {
    RECOGNITION,
    INVERSE_RECOGNITION
}
