/*
 * Activates a batch of cards for one learning direction and subject, then saves the new activation
 * statuses, two learning progresses per card and one history entry per status in one store call.
 * For each card, the card's statuses are looked up and marked active, and default forward and
 * reverse progresses are built. Each status then gets a history entry built from metadata for that
 * card. Everything is collected in memory and handed to storage only after the loop ends. Any
 * exception, including a failed store result, becomes a failed Result and is reported as a
 * crashlytics event.
 */
package de.obviza.shared.data.repository

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.repository.CardRepository

class CardRepositoryImpl(
    private val activationStatusDataManager: CardActivationStatusDataManager,
    private val cardDataManager: CardDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val cardHistoryDataManager: CardHistoryDataManager,
    private val cardMetadataManager: CardMetadataManager,
    private val phaseDataManager: PhaseDataManager,
    private val dateManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    private val crashlyticsManager: CrashlyticsManager,
) : CardRepository {

    /**
     * Sets card activation status and creates entries in [CardLearningProgressEntity] and [CardHistoryEntity]
     *
     * @param cardsIds list of cards IDs
     * @param learningDirection learning direction for activation
     * @param subjectId for activation
     * @param setMaxPhase whether the cards are activated with the max phase
     */
    override suspend fun activateCards(
        cardsIds: List<String>,
        learningDirection: LearningDirection,
        subjectId: String,
        setMaxPhase: Boolean,
    ): Result<Unit> =
        runCatching {
            // Max phase, user ID and time are read once before the loop, so every card in the call
            // shares the same owner and timestamp.
            val maxPhase = phaseDataManager.getMaxPhase()
            val userId = appSettingsManager.requireCurrentUserId()
            val currentTimeInMillis = dateManager.currentTimeInMillis()

            // Accumulators filled card by card. An exception inside the loop skips the store call,
            // because storeCardsUpdate is reached only after every card is processed.
            val histories = mutableListOf<CardHistoryEntity>()
            val cardsActivationStatuses = mutableListOf<CardActivationStatusEntity>()
            val cardsProgresses = mutableListOf<CardLearningProgressEntity>()

            // An empty cardsIds list still reaches storeCardsUpdate, with three empty lists.
            cardsIds.forEach { cardId ->

                val cardsActivationStatusesToSave =
                    activationStatusDataManager.markAsActiveAndReturn(
                        activationStatusDataManager.getCardActivationStatuses(
                            cardId = cardId,
                            learningDirection = learningDirection,
                            ownerId = userId
                        ),
                        currentTimeInMillis,
                        setMaxPhase
                    )

                // The first value of the pair is the forward progress and is passed everywhere as
                // the normal progress. The second is the reverse progress, passed as the opposite
                // one. Both depend on setMaxPhase and maxPhase.
                val (
                    forwardLearningProgressToSave,
                    reverseLearningProgressToSave
                ) = learningProgressDataManager.getDefaultLearningProgressesForActivation(
                    setMaxPhase = setMaxPhase,
                    cardId = cardId,
                    currentTime = currentTimeInMillis,
                    maxPhase = maxPhase,
                    3650,
                    ownerId = userId
                )

                // Each status gets its own history entry. For example, a card whose lookup returns
                // two statuses adds two histories but still only two progresses, and a card with
                // no statuses adds no history.
                cardsActivationStatusesToSave.forEach {
                    // Metadata is rebuilt for every status, and it receives this card's statuses.
                    val cardMetadataDto = cardMetadataManager.getCardMetadataDto(
                        cardId = cardId,
                        subjectId = subjectId,
                        activationStatuses = cardsActivationStatusesToSave,
                        learningProgressNormal = forwardLearningProgressToSave,
                        learningProgressOpposite = reverseLearningProgressToSave,
                        modificationDate = currentTimeInMillis,
                        ownerId = userId,
                    )

                    // The history takes the direction stored on the status itself, not the
                    // learningDirection parameter of this method.
                    val historyToSave =
                        cardHistoryDataManager.getCardHistoryForActivation(
                            cardActivationStatusEntity = it,
                            learningDirection = it.learningDirection,
                            learningProgressNormal = forwardLearningProgressToSave,
                            learningProgressOpposite = reverseLearningProgressToSave,
                            cardMetadataDto = cardMetadataDto,
                            eventTime = currentTimeInMillis,
                            ownerId = userId,
                        )

                    histories.add(historyToSave)
                }
                // Statuses and both progresses are added once per card, after that card's
                // histories.
                cardsActivationStatuses.addAll(cardsActivationStatusesToSave)
                cardsProgresses.add(forwardLearningProgressToSave)
                cardsProgresses.add(reverseLearningProgressToSave)
            }
            // getOrThrow turns a failed store Result into an exception, so runCatching returns a
            // failure and the also block reports it.
            cardDataManager.storeCardsUpdate(
                cardsActivationStatuses,
                cardsProgresses,
                histories
            ).getOrThrow()
        }.also { result ->
            result.exceptionOrNull()?.let { exception ->
                crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(exception))
            }
        }
}
