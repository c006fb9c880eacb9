/*
 * Carries an edit-distance result: a correctness verdict, the distance, and a marked string.
 */
package de.obviza.shared.domain.model.practice.practice

data class LevenshteinDistance(
    val answerIsCorrect: Boolean,
    val distance: Int,
    val markedString: String,
)
