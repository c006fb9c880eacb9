/*
 * Marks which side of a card is being edited, the question or the answer.
 */
package de.obviza.shared.domain.model.enums

enum class CardEditInputMode {
    QUESTION,
    ANSWER,
}
