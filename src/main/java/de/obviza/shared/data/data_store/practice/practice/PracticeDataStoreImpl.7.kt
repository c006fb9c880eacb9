package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.data.repository.teltetec.operator.TeltetecPenOperator
import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAnswerResult
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.res.TextRes

class PracticeDataStoreImpl(
    private val teltetecPenOperator: TeltetecPenOperator,
) : PracticeDataStore {

    companion object

    /**
     * A set, so marking the same card wrong twice still counts it once.
     */
    private val wrongCards = mutableSetOf<String>()

    private var cardsForPractice = mutableListOf<PracticeCardModel>()

    /**
     * Finishes the current card, shows its answer as feedback and publishes the new wrong-card
     * count.
     */
    private fun markCardAsWrong(questionAnswerId: String) {
        wrongCards.add(questionAnswerId)
        getCurrentCard()?.let { currentCard ->
            emitCard(currentCard.copy(isCardAlreadyFinished = true, feedbackText = TextRes.Raw(currentCard.answer.toString())))
        }
        emitPracticeMetadata(getPracticeMetadata().copy(wrongCardsCount = wrongCards.size))
    }

    override suspend fun processUserAnswer(practiceAnswerResult: PracticeAnswerResult): Result<PracticeCardOperation> = runCatching {
        val currentCard = getCurrentCard() ?: throw IllegalStateException("card is null")
        val settings = getPracticeSettings()
        val isResetPhaseOnBadAnswer = settings.isResetPhaseOnBadAnswer
        val practiceMode = getPracticeMetadata().practiceMode

        val action = when (practiceMode) {
            PracticeMode.NO_INPUT -> getCardActionNoInputMode(
                practiceAnswerResult = practiceAnswerResult,
                currentCard = currentCard,
                practiceMode = practiceMode,
                cardStatus = getPracticeCardStatus(),
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )

            PracticeMode.INPUT_ACCEPT_NEXT -> getCardActionAcceptNextMode(
                practiceAnswerResult = practiceAnswerResult,
                currentCard = currentCard,
                practiceMode = practiceMode,
                cardStatus = getPracticeCardStatus(),
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )

            PracticeMode.INPUT_ACCEPT_RETYPE -> getCardActionAcceptRetypeMode(
                practiceAnswerResult = practiceAnswerResult,
                cardStatus = getPracticeCardStatus(),
                currentCard = currentCard,
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )

            PracticeMode.INPUT_RETYPE -> getCardActionInputRetypeMode(
                practiceAnswerResult = practiceAnswerResult,
                cardStatus = getPracticeCardStatus(),
                currentCard = currentCard,
                practiceMode = practiceMode,
                isResetPhaseOnBadAnswer = isResetPhaseOnBadAnswer,
            )
        }

        // The update runs before the null check, so it can receive a null action; only afterwards
        // does a null action become a failed Result.
        updateCurrentCardModelAfterUserAnswer(action)

        action ?: throw IllegalStateException("card is null")
    }

    override suspend fun showNextCard(operation: PracticeCardOperation): Result<Unit> = runCatching {
        when (operation.operationType) {
            PracticeCardOperation.OperationType.REPEAT -> {
                operation.run {
                    val currentCardIndex = getPracticeMetadata().currentCardIndex
                    moveCurrentCardToEndOfList(currentCardIndex)
                }
            }

            PracticeCardOperation.OperationType.LEARNED -> {
                operation.run {
                    markCardAsLearnAndMoveToNextOrFinishPractice()
                }
            }

            PracticeCardOperation.OperationType.MOVE_TO_LAST_PHASE -> {
                markCardAsLearnAndMoveToNextOrFinishPractice()
            }

            PracticeCardOperation.OperationType.RETYPE -> {
                val currentCard = getCurrentCard()
                if (currentCard != null) {
                    // Clears pen input before the card is shown again, so earlier handwriting is
                    // not reused.
                    emitPracticeCardStatus(
                        getPracticeCardStatus().copy(
                            typedTeltetecInput = emptyString(),
                            recognizedTeltetecInput = null,
                        )
                    )

                    updatePracticeModeParams()

                    emitCard(
                        cardModel = currentCard.copy(
                            isDue = currentCard.phase == 1 && currentCard.isActive,
                            cardViewMode = CardViewMode.QUESTION
                        )
                    )
                }
            }

            // Reveals the answer on the same card; the index does not move.
            PracticeCardOperation.OperationType.COMPARATOR_CORRECT_ANSWER -> {
                val currentCard = getCurrentCard()
                if (currentCard != null) {
                    emitCard(
                        cardModel = currentCard.copy(
                            cardViewMode = CardViewMode.QUESTION_ANSWER
                        )
                    )
                }
            }

            // Here, and for RESET_CARD_CHANGES, the thrown error makes the call return a failed
            // Result.
            PracticeCardOperation.OperationType.COMPARATOR_WRONG_ANSWER -> {
                error("${operation.operationType.name} is not applicable here for showNextCard")
            }

            PracticeCardOperation.OperationType.RESET_CARD_CHANGES -> {
                error("${operation.operationType.name} is not applicable here for showNextCard")
            }
        }
    }

    override suspend fun showPreviousCard(): Result<Unit> = runCatching {
        val previousCardOperation = getPracticeMetadata().previousCardOperation
        checkNotNull(previousCardOperation) { "showPreviousCard - failed" }

        var currentCardIndex = getPracticeMetadata().currentCardIndex

        // Undo covers only LEARNED and REPEAT; any other stored operation yields a null card
        // model, yet the wrong-card and metadata updates below still run.
        val previousCardModel = when (previousCardOperation.operationType) {
            PracticeCardOperation.OperationType.LEARNED -> {
                // LEARNED advanced the index, so stepping back one points at the card just
                // answered. At index 0 the lookup throws and the call returns a failed Result.
                currentCardIndex--
                val previousCard = cardsForPractice[currentCardIndex]
                previousCard.copy(
                    isDue = previousCardOperation.isDue,
                    phase = if (previousCardOperation.isDue) previousCardOperation.initialPhase else previousCardOperation.cardNewPhase,
                    feedbackText = null,
                    isCardAlreadyFinished = false,
                    isCardOnRepeat = previousCardOperation.isCardOnRepeat,
                )
            }

            // REPEAT left the index unchanged and appended the card, so the index already points
            // where the card must go back.
            PracticeCardOperation.OperationType.REPEAT -> {
                // Remove the last card at the bottom (it was moved there by repeat operation)
                val repeatedCardOnLastIndex = cardsForPractice.removeAt(cardsForPractice.lastIndex)
                // Bring that card back to the current index again
                val previousCard = repeatedCardOnLastIndex.copy(
                    isDue = previousCardOperation.isDue,
                    phase = if (previousCardOperation.isDue) previousCardOperation.initialPhase else previousCardOperation.cardNewPhase,
                    feedbackText = null,
                    isCardAlreadyFinished = false,
                    isMovedToEndOfList = false,
                    isCardOnRepeat = previousCardOperation.isCardOnRepeat,
                )
                cardsForPractice.add(currentCardIndex, previousCard)
                previousCard
            }

            else -> null
        }

        resetPracticeStateForNewCard()
        // The undone card stops counting as wrong, and the count is emitted before the card.
        wrongCards.remove(previousCardOperation.questionAnswerId)
        emitPracticeMetadata(getPracticeMetadata().copy(wrongCardsCount = wrongCards.size))
        emitCard(cardModel = previousCardModel)
        // Clearing previousCardOperation allows only one undo step until another answer records a
        // new operation.
        emitPracticeMetadata(
            getPracticeMetadata().copy(
                currentCardIndex = currentCardIndex,
                isPreviousCardAvailable = false,
                previousCardOperation = null,
            )
        )

        // Progress is written with RESET_CARD_CHANGES, so the stored answer is reverted rather
        // than applied again.
        previousCardOperation
            .copy(operationType = PracticeCardOperation.OperationType.RESET_CARD_CHANGES)
            .also { updatePracticedCardProgress(it) }
    }

    private suspend fun resetPracticeStateForNewCard() {
        resetPracticeCardStatus()
        updatePracticeModeParams()
    }

    override suspend fun stopRecognition(): Result<Unit> = runCatching {
        // If disconnecting throws, scanning is not stopped, because runCatching ends the block at
        // the first exception.
        teltetecPenOperator.disconnectPen()
        teltetecPenOperator.stopScanForPen()
    }
}
