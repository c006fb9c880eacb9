/*
 * Groups the settings for a practice run into one DataBundle value.
 */
package de.obviza.shared.domain.model.practice.practice.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

/**
 * Callers must pass practiceType, subjectId, learningDirection and testId, which may be null; the
 * card list defaults to empty and the due count to zero.
 */
data class PracticeDataBundle(
    val selectedCards: List<String> = emptyList(),
    val practiceType: PracticeType,
    val subjectId: String,
    val learningDirection: LearningDirection,
    val dueCardsCountRegulaPractice: Int = 0,
    val testId: String?
) : DataBundle()
