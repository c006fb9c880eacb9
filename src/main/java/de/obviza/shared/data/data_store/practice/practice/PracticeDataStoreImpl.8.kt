package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.data.mapper.practice.practice.PracticeCardOperationMapper
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.enums.UserInputType
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAnswerResult
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds one practice session in memory: the ordered cards, the status of the card on screen, the
 * card kept for undo, and the phase limit passed to the operation mapper.
 */
class PracticeDataStoreImpl(
    private val practiceCardOperationMapper: PracticeCardOperationMapper
) : PracticeDataStore {

    private var previousCard: PracticeCardModel? = null
    /**
     * Indexed by currentCardIndex from the practice metadata. Cards moved to the end are re-added
     * here, so this list can be reordered during a session.
     */
    private var cardsForPractice: MutableList<PracticeCardModel> = mutableListOf()

    private val practiceCardStatusFlow: MutableStateFlow<PracticeCardStatusModel> =
        MutableStateFlow(defaultPracticeCardStatus())

    private var maxPhase: Int = 0

    /**
     * When there is no current card this still succeeds, but nothing is emitted.
     */
    override suspend fun showAnswer(): Result<Unit> = runCatching {
        getCurrentCard()?.let { currentCard ->
            emitCard(
                currentCard.copy(cardViewMode = CardViewMode.QUESTION_ANSWER)
            )
        }
    }

    private suspend fun markCardAsLearnAndMoveToNextOrFinishPractice() {
        // The status is cleared before the index changes, whether the session moves on or
        // finishes.
        resetPracticeStateForNewCard()
        var isCurrentCardLast = false
        // A next card exists only while the index is below count minus one. For example, with 5
        // cards and index 4, the session is marked finished and the index is not advanced.
        if (getPracticeMetadata().currentCardIndex < getPracticeMetadata().allCardsCount - 1) {
            val newIndex = getPracticeMetadata().currentCardIndex + 1
            emitPracticeMetadata(
                getPracticeMetadata().copy(currentCardIndex = newIndex)
            )
            emitCard(cardsForPractice[newIndex])
        } else {
            isCurrentCardLast = true
            emitPracticeMetadata(
                getPracticeMetadata().copy(
                    isFinished = isCurrentCardLast
                )
            )
        }
    }

    /**
     * Returns null when there is no current card. Only the emitted card gets the new phase; the
     * entry in cardsForPractice keeps its old values.
     */
    private fun updateCurrentCardModelAfterUserAnswer(action: PracticeCardOperation): Unit? =
        getCurrentCard()?.let { currentCard ->
            val newPosition: Int = action.cardNewPhase
            val dateOfLastOperation: Long = action.operationDate
            emitCard(
                currentCard.copy(
                    phase = newPosition,
                    shouldRepeat = action.shouldRepeat,
                    dateOfLastOperation = dateOfLastOperation,
                )
            )
        }

    private fun getCardActionNoInputMode(
        practiceAnswerResult: PracticeAnswerResult,
        currentCard: PracticeCardModel,
        practiceMode: PracticeMode,
        cardStatus: PracticeCardStatusModel,
        isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            PracticeAnswerResult.WRONG -> {
                // The card is captured before it is marked wrong, so undo can restore it.
                previousCard = currentCard
                cardUserInputType = UserInputType.NO_TYPE_WRONG
                markCardAsWrong(currentCard.questionAnswerId)
                nextCardAction = PracticeCardOperation.OperationType.REPEAT
            }
            PracticeAnswerResult.CORRECT -> {
                previousCard = currentCard
                nextCardAction = PracticeCardOperation.OperationType.LEARNED
                cardUserInputType = UserInputType.NO_TYPE_RIGHT
            }
            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
                cardUserInputType = UserInputType.NO_TYPE_RIGHT
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                cardUserInputType = UserInputType.TYPING_WRONG
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= 2) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
            else -> {
                // RETYPE and any other result that is not listed are rejected in this mode.
                throw IllegalStateException("answer type $practiceAnswerResult not valid for mode ${practiceMode.name}")
            }
        }

        // The operation is built before the metadata update so that previousAction can hold it.
        val operation = getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )

        // previousCard is assigned only in the WRONG and CORRECT branches. Once it holds a card,
        // later PUT_TO_LAST_PHASE or comparator answers also enable undo and record their
        // operation as previousAction.
        if (previousCard != null) {
            emitPracticeMetadata(
                getPracticeMetadata().copy(canUndoCard = true, previousAction = operation)
            )
        }
        return operation
    }

    private fun getCardActionInputRetypeMode(
        practiceAnswerResult: PracticeAnswerResult, cardStatus: PracticeCardStatusModel,
        currentCard: PracticeCardModel, practiceMode: PracticeMode, isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            // Only the first two tries count as learned. For example, attempts 0 or 1 gives
            // LEARNED, while attempts 2 gives REPEAT and marks the card wrong, even though the
            // input is still recorded as I_WAS_RIGHT.
            PracticeAnswerResult.CORRECT ->
                if (cardStatus.attempts < 2) {
                    nextCardAction = PracticeCardOperation.OperationType.LEARNED
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                } else {
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                    markCardAsWrong(currentCard.questionAnswerId)
                    nextCardAction = PracticeCardOperation.OperationType.REPEAT
                }

            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
                cardUserInputType = UserInputType.I_WAS_RIGHT
            }
            PracticeAnswerResult.RETYPE -> {
                nextCardAction = PracticeCardOperation.OperationType.RETYPE
                markCardAsWrong(currentCard.questionAnswerId)
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                cardUserInputType = UserInputType.TYPING_WRONG
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= 2) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
            // A plain WRONG is not accepted here; in this mode a wrong answer has to come through
            // RETYPE.
            PracticeAnswerResult.WRONG -> {
                throw IllegalStateException("answer type $practiceAnswerResult not valid for mode ${practiceMode.name}")
            }
        }
        return getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )
    }

    private fun getCardActionAcceptRetypeMode(
        practiceAnswerResult: PracticeAnswerResult, cardStatus: PracticeCardStatusModel,
        currentCard: PracticeCardModel, isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        // This mode accepts every answer result, so this when has no throwing branch.
        when (practiceAnswerResult) {
            PracticeAnswerResult.CORRECT ->
                if (cardStatus.attempts < 2) {
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                    nextCardAction = PracticeCardOperation.OperationType.LEARNED
                } else {
                    markCardAsWrong(currentCard.questionAnswerId)
                    cardUserInputType = UserInputType.I_WAS_RIGHT
                    nextCardAction = PracticeCardOperation.OperationType.REPEAT
                }
            PracticeAnswerResult.WRONG -> {
                nextCardAction = PracticeCardOperation.OperationType.REPEAT
                markCardAsWrong(currentCard.questionAnswerId)
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.RETYPE -> {
                markCardAsWrong(currentCard.questionAnswerId)
                nextCardAction = PracticeCardOperation.OperationType.RETYPE
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
                cardUserInputType = UserInputType.I_WAS_RIGHT
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                cardUserInputType = UserInputType.TYPING_WRONG
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= 2) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
        }
        return getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )
    }

    private fun getCardActionAcceptNextMode(
        practiceAnswerResult: PracticeAnswerResult, currentCard: PracticeCardModel,
        practiceMode: PracticeMode, cardStatus: PracticeCardStatusModel,
        isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        var nextCardAction: PracticeCardOperation.OperationType =
            PracticeCardOperation.OperationType.LEARNED
        var cardUserInputType: UserInputType = UserInputType.UNDEFINED
        when (practiceAnswerResult) {
            PracticeAnswerResult.CORRECT -> {
                cardUserInputType = UserInputType.I_WAS_RIGHT
                nextCardAction = PracticeCardOperation.OperationType.LEARNED
            }
            PracticeAnswerResult.WRONG -> {
                markCardAsWrong(currentCard.questionAnswerId)
                nextCardAction = PracticeCardOperation.OperationType.REPEAT
                cardUserInputType = UserInputType.I_WAS_WRONG
            }
            PracticeAnswerResult.PUT_TO_LAST_PHASE -> {
                cardUserInputType = UserInputType.I_WAS_RIGHT
                nextCardAction = PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE
            }
            PracticeAnswerResult.RETYPE -> {
                // In this mode RETYPE is rejected, while WRONG leads to a repeat.
                throw IllegalStateException("answer type $practiceAnswerResult not valid for mode ${practiceMode.name}")
            }
            PracticeAnswerResult.COMPARATOR_WRONG -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER
                cardUserInputType = UserInputType.TYPING_WRONG
            }
            PracticeAnswerResult.COMPARATOR_CORRECT -> {
                nextCardAction = PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER
                cardUserInputType = UserInputType.TYPING_RIGHT
                // a correct comparator answer after two or more attempts still counts as wrong
                if (cardStatus.attempts >= 2) {
                    markCardAsWrong(currentCard.questionAnswerId)
                }
            }
        }
        return getCardOperation(
            userInputType = cardUserInputType,
            cardOperationType = nextCardAction,
            cardStatus,
            isResetPhaseOnBadAnswer
        )
    }

    /**
     * Throws IllegalStateException if there is no current card or the mapper returns null. Both
     * cases use the same message.
     */
    private fun getCardOperation(
        userInputType: UserInputType,
        cardOperationType: PracticeCardOperation.OperationType,
        cardStatus: PracticeCardStatusModel,
        isResetPhaseOnBadAnswer: Boolean
    ): PracticeCardOperation {
        val practiceCard: PracticeCardModel = getCurrentCard()
            ?: throw IllegalStateException("card is null")

        // The mapper receives the card's phase and repeat state as they stand before this answer,
        // together with the maxPhase value currently stored.
        val operation: PracticeCardOperation? = practiceCardOperationMapper.toModel(
            operationType = cardOperationType,
            userInputType = userInputType,
            cardId = practiceCard.id,
            questionAnswerId = practiceCard.questionAnswerId,
            wasLastOperationOnCardDue = practiceCard.isDue,
            cardShouldRepeat = practiceCard.shouldRepeat,
            cardUserAnswer = cardStatus.userAnswer,
            cardInitialPhase = practiceCard.initialPhase,
            maxPhase = maxPhase,
            isResetPhaseOnBadAnswerEnabled = isResetPhaseOnBadAnswer,
            cardIsActive = practiceCard.isActive,
            subjectId = practiceCard.subjectId,
            learningDirection = practiceCard.learningDirection,
            actualCardPhase = practiceCard.phase,
            isOnSecondLap = practiceCard.isOnSecondLap,
            cardIsOnRepeat = practiceCard.isCardOnRepeat,
            practiceType = practiceCard.practiceType,
            practiceSessionId = practiceCard.practiceSessionId
        )

        return operation ?: throw IllegalStateException("card is null")
    }

    private suspend fun moveCurrentCardToEndOfList(cardIndex: Int) {
        cardsForPractice.removeAt(cardIndex)
        getCurrentCard()?.let { currentCard ->
            cardsForPractice.add(
                currentCard.copy(
                    cardViewMode = CardViewMode.QUESTION,
                    isActive = currentCard.phase == 1 && currentCard.isActive,
                    lastAnswerResult = null,
                    shouldRepeat = false,
                    isCardPutToLastPhase = true,
                    isOnEndOfStack = true
                )
            )
        }
        // The status is reset before the next card is emitted, so the new card never shows the
        // previous card's attempts or answer.
        resetPracticeStateForNewCard()
        // After removeAt, the card that followed the moved one now sits at cardIndex, so it is
        // shown next. With a single card, the re-added copy lands back at index 0.
        emitCard(
            cardsForPractice[cardIndex].copy(
                cardViewMode = CardViewMode.QUESTION
            )
        )
    }

    /**
     * Any exception thrown while resetting is returned as a failed Result rather than thrown.
     */
    override suspend fun resetPracticeCardStatus(): Result<Unit> = runCatching {
        practiceCardStatusFlow.update { defaultPracticeCardStatus() }
    }

    private fun emitNote(note: String, isQuestion: Boolean): Result<Unit> = runCatching {
        getCurrentCard()?.let { currentCard ->
            val trimmedNote = note.trim()
            val emitCard =
                if (isQuestion) currentCard.copy(questionNote = trimmedNote) else currentCard.copy(
                    answerNote = trimmedNote
                )
            // The list entry is replaced too, so the note stays on the card if it comes round
            // again later in the session. The position comes from the metadata index, not from
            // where the card currently sits in the list.
            cardsForPractice[getPracticeMetadata().currentCardIndex] = emitCard
            emitCard(emitCard)
        }
    }
}
