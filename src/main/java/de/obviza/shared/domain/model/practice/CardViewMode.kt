/*
 * Two view modes for a card: QUESTION alone, or QUESTION_ANSWER together.
 */
package de.obviza.shared.domain.model.practice

enum class CardViewMode {
    QUESTION, QUESTION_ANSWER
}
