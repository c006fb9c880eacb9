/*
 * Declares the storage side of content transfer, with one suspend method for each kind of
 * transferred record, from phases, units and subjects to cards, tests, sync jobs and per-card
 * state. Each method takes a whole list and reports only the outcome as a Result<Unit>, so callers
 * check success or failure on the returned value. All of them must be called from a coroutine.
 */
package de.obviza.shared.domain.transfer.content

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

interface ContentTransferRepository {

    suspend fun storePhases(phases: List<PhaseTransferModel>): Result<Unit>

    /**
     * Takes a list despite its singular name, the same as the other store methods.
     */
    suspend fun storeUnit(units: List<UnitTransferModel>): Result<Unit>

    suspend fun storeSubjects(subjects: List<SubjectTransferModel>): Result<Unit>

    suspend fun storeCards(cards: List<CardTransferModel>): Result<Unit>

    suspend fun storeCardHistory(cardsHistory: List<CardHistoryTransferModel>): Result<Unit>

    suspend fun storeCardsAnnotation(annotations: List<CardAnnotationTransferModel>): Result<Unit>

    /**
     * Receives TestCardTransferModel records, which are kept apart from the tests stored by
     * storeTests.
     */
    suspend fun storeCardsInTest(cardsInTest: List<TestCardTransferModel>): Result<Unit>


    suspend fun storeTests(tests: List<TestTransferModel>): Result<Unit>

    suspend fun storeTestsResults(testsResults: List<TestResultTransferModel>): Result<Unit>

    /**
     * Sync jobs use the same shape as the content records: a list goes in and a Result<Unit> comes
     * out.
     */
    suspend fun storeCardSyncJob(syncJobs: List<SyncJobTransferModel>): Result<Unit>


    suspend fun storeSubjectMetadata(subjectsMetadata: List<SubjectMetadataTransferModel>): Result<Unit>

    /**
     * Learning progress and activation status each arrive as their own list of per-card records.
     */
    suspend fun storeCardLearningProgress(progresses: List<CardLearningProgressTransferModel>): Result<Unit>

    suspend fun storeCardActivationStatus(activationStatuses: List<CardActivationStatusTransferModel>): Result<Unit>

}
