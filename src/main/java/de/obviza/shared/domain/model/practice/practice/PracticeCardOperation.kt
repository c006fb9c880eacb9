package de.obviza.shared.domain.model.practice.practice

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.enums.UserInputType

/**
 * Content holder that represents an executed operation
 * which consists of several fields
 *
 * @property operationType what type of operation was executed
 * @property userInputType which input type was used in order to answer
 * @property cardId ID of the card that was practiced
 * @property questionAnswerId ID of the questionAnswer that was practiced
 * @property isDue whether the card is due
 * @property shouldRepeat whether the card should be repeated
 * @property userAnswer the answer that was inputted by the user
 * @property initialPhase phase that was held before operation execution
 * @property cardNewPhase new phase of the card (after operation execution)
 * @property operationDate timestamp on which the operation was executed
 * @property isActive whether the card is activated
 * @property subjectId subject to which the card belongs to
 * @property learningDirection defines the direction of learning
 * @property isCardOnRepeat whether the card is on repeat
 * @property practiceType which type of practice was used
 * @property practiceSessionId which practice session did this operation occur
 */
data class PracticeCardOperation(
    val operationType: OperationType,
    val userInputType: UserInputType,
    val cardId: String,
    val questionAnswerId: String,
    val isDue: Boolean,
    val shouldRepeat: Boolean,
    val userAnswer: String?,
    val operationDate: Long,
    val cardNewPhase: Int,
    val initialPhase: Int,
    val isActive: Boolean,
    val subjectId: String,
    val learningDirection: LearningDirection,
    val isCardOnRepeat: Boolean,
    val practiceType: PracticeType,
    val practiceSessionId: String
) {
    /**
     * Enumeration for different types of operations
     */
    enum class OperationType {
        /**
         * Each entry's name() and ordinal come from its spelling and position here. Renaming,
         * inserting or reordering entries changes any value derived from them, such as valueOf
         * lookups or ordinal-based comparisons.
         */
        LEARNED,                            // card was learned
        REPEAT,                             // add card in repetition
        RETYPE,                             // card was wrong
        /**
         * The record carries both initialPhase (before) and cardNewPhase (after), so this move can
         * be read from the record without knowing which phase counts as last.
         */
        MOVE_TO_LAST_PHASE,                 // move card from current step to last phase
        RESET_CARD_CHANGES,                 // reset all changes done to a card
        COMPARATOR_WRONG_ANSWER,            // comparator set the answer as wrong
        COMPARATOR_CORRECT_ANSWER           // comparator set the answer as correct
    }
}
