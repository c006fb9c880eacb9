/*
 * Records one user action on a practice card as a PracticeCardOperation, stamped with the current
 * time and carrying the card's next phase. toModel gets that phase from getCardNewPhase. That
 * method routes correct answers to increasePhase and wrong, retyped or repeated ones to
 * decreaseCardPhase, returns the initial phase on reset, and returns maxPhase on a move to the
 * last phase. The incoming shouldRepeat only steers the phase calculation; the stored flag is set
 * by a REPEAT operation alone.
 */
package de.obviza.shared.data.mapper.practice.practice

import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.enums.UserInputType
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation

class PracticeCardOperationMapper(
    private val dateTimeManager: DateTimeManager
) {

    fun toModel(
        operationType: PracticeCardOperation.OperationType,
        userInputType: UserInputType,
        cardId: String,
        questionAnswerId: String,
        isDue: Boolean,
        shouldRepeat: Boolean,
        userAnswer: String?,
        initialPhase: Int,
        maxPhase: Int,
        isResetPhaseOnBadAnswer: Boolean,
        isActive: Boolean,
        subjectId: String,
        learningDirection: LearningDirection,
        currentPhase: Int,
        isOnSecondLap: Boolean,
        isCardOnRepeat: Boolean,
        practiceType: PracticeType,
        practiceSessionId: String
    ): PracticeCardOperation {
        // The time is read once, so the stored operation date is the moment this mapping ran.
        val currentTimeInMillis = dateTimeManager.currentTimeInMillis()
        val cardNewPhase = getCardNewPhase(
            isDue = isDue,
            initialPhase = initialPhase,
            operationType = operationType,
            shouldRepeat = shouldRepeat,
            maxPhase = maxPhase,
            isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            isActive = isActive,
            currentPhase = currentPhase,
            isOnSecondLap = isOnSecondLap
        )

        // The card also counts as on repeat while on its second lap.
        return PracticeCardOperation(
            operationType = operationType,
            userInputType = userInputType,
            cardId = cardId,
            questionAnswerId = questionAnswerId,
            isDue = isDue,
            shouldRepeat = operationType == PracticeCardOperation.OperationType.REPEAT,
            userAnswer = userAnswer,
            operationDate = currentTimeInMillis,
            cardNewPhase = cardNewPhase,
            initialPhase = initialPhase,
            isActive = isActive,
            subjectId = subjectId,
            learningDirection = learningDirection,
            isCardOnRepeat = isCardOnRepeat || isOnSecondLap,
            practiceType = practiceType,
            practiceSessionId = practiceSessionId
        )
    }

    // Inactive cards keep their initial phase unless they are moved to the last phase.
    private fun getCardNewPhase(
        isDue: Boolean,
        initialPhase: Int,
        operationType: PracticeCardOperation.OperationType,
        shouldRepeat: Boolean,
        maxPhase: Int,
        isResetPhaseOnBadAnswer: Boolean,
        isActive: Boolean,
        currentPhase: Int,
        isOnSecondLap: Boolean
    ): Int {
        if (isActive.not()) {
            if (operationType != PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE) {
                return initialPhase
            }
        } else {
            // The when covers each operation type, so adding a new type forces a decision here.
            when (operationType) {
                PracticeCardOperation.OperationType.LEARNED,
                PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER -> {
                    return increasePhase(
                        initialPhase = initialPhase,
                        isDue = isDue,
                        currentPhase = currentPhase,
                        shouldRepeat = shouldRepeat,
                        isOnSecondLap = isOnSecondLap
                    )
                }
                PracticeCardOperation.OperationType.REPEAT,
                PracticeCardOperation.OperationType.RETYPE,
                PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER -> {
                    return decreaseCardPhase(
                        initialPhase = initialPhase,
                        isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
                        currentPhase = currentPhase,
                        isDue = isDue
                    )
                }
                PracticeCardOperation.OperationType.RESET_CARD_CHANGES -> {
                    return initialPhase
                }
                // This leaves the when without returning, so the move falls through to maxPhase,
                // as it does for inactive cards.
                PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE -> Unit
            }
        }

        return maxPhase
    }

    private fun decreaseCardPhase(
        initialPhase: Int,
        isResetPhaseOnBadAnswer: Boolean,
        currentPhase: Int,
        isDue: Boolean
    ): Int {
        var cardPhase = currentPhase
        // The drop is counted from initialPhase, not currentPhase, so several wrong answers in one
        // session lower a due card only once. Example: a due card with initial phase 4 becomes 1
        // when reset is on and 3 when it is off. A card that is not due keeps its current phase,
        // and an initial phase of 1 or less always gives 1.
        cardPhase = if ((isDue && isResetPhaseOnBadAnswer) || initialPhase <= 1) {
            1
        } else {
            if (isDue) {
                initialPhase - 1
            } else {
                cardPhase
            }
        }
        return cardPhase
    }

    private fun increasePhase(
        initialPhase: Int,
        isDue: Boolean,
        currentPhase: Int,
        shouldRepeat: Boolean,
        isOnSecondLap: Boolean
    ): Int {
        var cardPhase = currentPhase
        // Example: a due card not marked for repeat, on its first lap, with initial phase 2
        // becomes 3. Counting from initialPhase means several correct answers in one session raise
        // it only once. On the second lap, only a card at current phase 1 rises, to 2. Cards that
        // are not due or are marked for repeat keep currentPhase.
        cardPhase = if (isDue && !shouldRepeat && !isOnSecondLap) {
            initialPhase + 1
        } else if (isDue && !shouldRepeat && cardPhase == 1) {
            cardPhase + 1
        } else {
            cardPhase
        }
        return cardPhase
    }
}
