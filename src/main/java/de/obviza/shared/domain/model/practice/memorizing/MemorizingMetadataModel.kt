package de.obviza.shared.domain.model.practice.memorizing

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

/**
 * @param currentCardIndex starts from 0
 */
data class MemorizingMetadataModel(
    val learningDirection: LearningDirection = LearningDirection.NORMAL,
    val allCardsCount: Int = 0,
    val currentCardIndex: Int = 0,
    val practiceType: PracticeType = PracticeType.MEMORIZE
)
