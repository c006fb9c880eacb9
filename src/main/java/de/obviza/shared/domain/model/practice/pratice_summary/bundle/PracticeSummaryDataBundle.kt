/*
 * Packs one practice session's subject id, type, card counts, chosen card ids, learning direction
 * and first-practice flag into a DataBundle; as a data class it compares by value and supports
 * copy().
 */
package de.obviza.shared.domain.model.practice.pratice_summary.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

data class PracticeSummaryDataBundle(
    val subjectId: String,
    val wrongCardsCount: Int = 0,

    val practiceType: PracticeType,
    val cardsCount: Int,
    val selectedCardsForPractice: List<String> = emptyList(),
    val learningDirection: LearningDirection,
    val isFirstPractice: Boolean

) : DataBundle()
