/*
 * Holds one true/false card's id with its question and answer text.
 */
package de.obviza.data

data class TrueFalseGameCard(
    val id: String,
    val plainQuestion: String,
    val plainAnswer: String
)
