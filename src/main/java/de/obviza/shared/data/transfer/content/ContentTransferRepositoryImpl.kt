/*
 * Routes each kind of content transfer model to its own data manager, so callers of
 * ContentTransferRepository can store subjects, units, phases, cards, card progress and history,
 * tests and sync jobs without knowing which manager handles which type. Every store method takes a
 * list, hands it unchanged to one manager's store call, and returns that call's Result as it is.
 * The class keeps no state apart from the injected managers. It does not order, batch or combine
 * the store calls, so the managers see the calls in whatever order the caller makes them.
 */
package de.obviza.shared.data.transfer.content

import de.obviza.shared.data.transfer.transfer_data.content.CardActivationStatusTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardAnnotationTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardHistoryTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardLearningProgressTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.CardTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.PhaseTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.SubjectMetadataTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.SubjectTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.SyncJobTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.TestCardTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.TestResultTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.TestTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.content.UnitTransferDataManager
import de.obviza.shared.domain.transfer.content.ContentTransferRepository
import de.obviza.shared.domain.transfer.model.content.CardActivationStatusTransferModel
import de.obviza.shared.domain.transfer.model.content.CardAnnotationTransferModel
import de.obviza.shared.domain.transfer.model.content.CardHistoryTransferModel
import de.obviza.shared.domain.transfer.model.content.CardLearningProgressTransferModel
import de.obviza.shared.domain.transfer.model.content.CardTransferModel
import de.obviza.shared.domain.transfer.model.content.PhaseTransferModel
import de.obviza.shared.domain.transfer.model.content.SubjectMetadataTransferModel
import de.obviza.shared.domain.transfer.model.content.SubjectTransferModel
import de.obviza.shared.domain.transfer.model.content.SyncJobTransferModel
import de.obviza.shared.domain.transfer.model.content.TestCardTransferModel
import de.obviza.shared.domain.transfer.model.content.TestResultTransferModel
import de.obviza.shared.domain.transfer.model.content.TestTransferModel
import de.obviza.shared.domain.transfer.model.content.UnitTransferModel

/**
 * Takes one manager per model type, thirteen in all, through the constructor; each manager backs
 * exactly one of the thirteen store methods below.
 */
internal class ContentTransferRepositoryImpl(
    private val subjectTransferDataManager: SubjectTransferDataManager,
    private val subjectMetadataTransferDataManager: SubjectMetadataTransferDataManager,
    private val unitTransferDataManager: UnitTransferDataManager,
    private val phaseTransferDataManager: PhaseTransferDataManager,
    private val cardAnnotationTransferDataManager: CardAnnotationTransferDataManager,
    private val cardTransferDataManager: CardTransferDataManager,
    private val cardLearningProgressTransferDataManager: CardLearningProgressTransferDataManager,
    private val cardHistoryTransferDataManager: CardHistoryTransferDataManager,
    private val cardActivationStatusTransferDataManager: CardActivationStatusTransferDataManager,
    private val testTransferDataManager: TestTransferDataManager,
    private val testResultTransferDataManager: TestResultTransferDataManager,
    private val testCardTransferDataManager: TestCardTransferDataManager,
    private val syncJobTransferDataManager: SyncJobTransferDataManager
) : ContentTransferRepository {

    /**
     * Nothing is caught, wrapped or checked here, so a failed Result from the manager reaches the
     * caller unchanged. An empty list is passed on too, with no short cut.
     */
    override suspend fun storeSubjects(subjects: List<SubjectTransferModel>): Result<Unit> {
        return subjectTransferDataManager.store(subjects)
    }

    /**
     * Subject metadata goes to its own manager, separate from storeSubjects, so one of these two
     * calls can fail while the other succeeds.
     */
    override suspend fun storeSubjectMetadata(subjectsMetadata: List<SubjectMetadataTransferModel>): Result<Unit> {
        return subjectMetadataTransferDataManager.store(subjectsMetadata)
    }

    override suspend fun storeUnit(units: List<UnitTransferModel>): Result<Unit> {
        return unitTransferDataManager.store(units)
    }

    override suspend fun storePhases(phases: List<PhaseTransferModel>): Result<Unit> {
        return phaseTransferDataManager.store(phases)
    }

    /**
     * Annotations are stored independently of storeCards; this method does not check that the
     * annotated cards have been stored first.
     */
    override suspend fun storeCardsAnnotation(annotations: List<CardAnnotationTransferModel>): Result<Unit> {
        return cardAnnotationTransferDataManager.store(annotations)
    }

    override suspend fun storeCards(cards: List<CardTransferModel>): Result<Unit> {
        return cardTransferDataManager.store(cards)
    }

    /**
     * Like the other methods, this suspends only for as long as the manager's store call does, and
     * adds no work of its own.
     */
    override suspend fun storeCardLearningProgress(progresses: List<CardLearningProgressTransferModel>): Result<Unit> {
        return cardLearningProgressTransferDataManager.store(progresses)
    }

    override suspend fun storeCardHistory(cardsHistory: List<CardHistoryTransferModel>): Result<Unit> {
        return cardHistoryTransferDataManager.store(cardsHistory)
    }

    /**
     * Sync jobs go to syncJobTransferDataManager; the list is forwarded whole and is not filtered
     * to card-related jobs here.
     */
    override suspend fun storeCardSyncJob(syncJobs: List<SyncJobTransferModel>): Result<Unit> {
        return syncJobTransferDataManager.store(syncJobs)
    }

    override suspend fun storeCardActivationStatus(activationStatuses: List<CardActivationStatusTransferModel>): Result<Unit> {
        return cardActivationStatusTransferDataManager.store(activationStatuses)
    }

    /**
     * Tests, their results and their cards are stored by three separate calls, so a failure in one
     * leaves the others' outcomes untouched.
     */
    override suspend fun storeTests(tests: List<TestTransferModel>): Result<Unit> {
        return testTransferDataManager.store(tests)
    }

    override suspend fun storeTestsResults(testsResults: List<TestResultTransferModel>): Result<Unit> {
        return testResultTransferDataManager.store(testsResults)
    }

    /**
     * The test-to-card entries go to testCardTransferDataManager and never pass through the card
     * or test managers.
     */
    override suspend fun storeCardsInTest(cardsInTest: List<TestCardTransferModel>): Result<Unit> {
        return testCardTransferDataManager.store(cardsInTest)
    }

}
