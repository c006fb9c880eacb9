/*
 * Pairs a question-answer id with the id of its owner.
 */
package de.obviza.data

data class QuestionIdWithOwner(
    val questionAnswerId: String,
    val ownerId: String
)
