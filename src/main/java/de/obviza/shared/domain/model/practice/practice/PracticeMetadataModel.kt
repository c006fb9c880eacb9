package de.obviza.shared.domain.model.practice.practice

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

/**
 * Wrapper class that contains all settings selected and applied to the practice
 * Provides additional metadata (available actions based on the current state)
 *
 * @property practiceMode which type of practice was selected
 * @property currentCardIndex current card index from the list of selected cards for practice (starts at 0)
 * @property allCardsCount how many cards overall were selected for practice
 * @property wrongCardsCount how many cards were wrong during practice
 * @property finishPractice whether the practice session can be finished and processed
 * @property canGoToPreviousCard whether the user can swipe to previous card
 * @property previousCardOperation what was last operation executed for the previous card
 * @property learningDirection defines the direction of learning
 * @property practiceType which type of practice was used
 * @property teltetecMetadata metadata for the Teltetec feature
 */
data class PracticeMetadataModel(
    val practiceMode: PracticeMode = PracticeMode.NO_INPUT,
    val currentCardIndex: Int = 0,
    val allCardsCount: Int = 0,
    val wrongCardsCount: Int = 0,
    val finishPractice: Boolean = false,
    val canGoToPreviousCard: Boolean = false,
    val previousCardOperation: PracticeCardOperation? = null,
    val learningDirection: LearningDirection = LearningDirection.NORMAL,
    val practiceType: PracticeType = PracticeType.REGULAR,
    // teltetec
    val teltetecMetadata: PracticeTeltetecMetadata = PracticeTeltetecMetadata(),
)
