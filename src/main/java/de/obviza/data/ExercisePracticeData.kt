/*
 * Immutable record linking a card to its subject and a learning direction, with value-based
 * equality.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

data class ExercisePracticeData(
    val id: String,
    val subjectId: String,
    val learningDirection: LearningDirection,
    val cardId: String,
)
