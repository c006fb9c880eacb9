/*
 * Pairs one card's question text with its answer text.
 */
package de.obviza.data

data class CardQuestionAnswerInfo(
    val question: String,
    val answer: String
)
