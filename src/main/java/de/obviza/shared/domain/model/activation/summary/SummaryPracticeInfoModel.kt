/*
 * Groups the selected cards, practice type, subject and learning direction into one value.
 */
package de.obviza.shared.domain.model.activation.summary

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

/**
 * The generated equals compares selectedCards element by element, in order.
 */
data class SummaryPracticeInfoModel(
    val selectedCards: List<String>,
    val practiceType: PracticeType,
    val subjectId: String,
    val learningDirection: LearningDirection
)
