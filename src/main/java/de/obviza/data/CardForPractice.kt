/*
 * Pairs a card identifier with a learning direction, question-answer identifier and order value.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

data class CardForPractice(
    val id: String,
    val learningDirection: LearningDirection,
    val questionAnswerId: String,
    val cardOrder: Long
)
