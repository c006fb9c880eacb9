/*
 * Holds one word match game card's id, question and answer.
 */
package de.obviza.data

data class WordMatchGameCard(
    val id: String,
    val plainQuestion: String,
    val plainAnswer: String
)
