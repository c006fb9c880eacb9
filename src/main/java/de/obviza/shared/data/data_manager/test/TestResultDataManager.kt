/*
 * Keeps locally stored test results and their sync-job queue entries consistent in the content
 * database. Each write method resolves ContentDb and the io dispatcher from _DiInjectorCore, then
 * runs its DAO calls in one tryTransactionWithContext block, which reports the outcome as a
 * Result<Unit>. Saving a new result also updates its test and queues upload jobs for both. The
 * sync-job methods store or delete a result and remove the matching pending GET job. Read methods
 * delegate straight to TestResultDao.
 */
package de.obviza.shared.data.data_manager.test

import app.cash.sqldelight.Transacter

import de.obviza.data.TestDetailsTestResultsData
import de.obviza.data.TestResultEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.TestResultFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType

import kotlinx.coroutines.flow.Flow

import kotlin.coroutines.CoroutineContext

import org.koin.core.component.get

class TestResultDataManager(
    private val testDao: TestDao,
    private val testResultDao: TestResultDao,
    private val testResultFactory: TestResultFactory,
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory
) {

    /**
     * Delegates to the factory with no changes. The id defaults to a new random UUID on each call,
     * so callers rebuilding a known result must pass its id.
     */
    fun generateTestResult(
        id: String = randomUUID(),
        testId: String,
        cardsAnsweredRight: Int,
        cardsPracticed: Int,
        ownerId: String,
        testDate: Long,
        modifiedOn: Long
    ): TestResultEntity {
        return testResultFactory.generateTestResult(
            id = id,
            testId = testId,
            cardsAnsweredRight = cardsAnsweredRight,
            cardsPracticed = cardsPracticed,
            ownerId = ownerId,
            testDate = testDate,
            modifiedOn = modifiedOn
        )
    }

    suspend fun saveTestResult(
        testResultEntity: TestResultEntity
    ): Result<Unit> {
        // The database and dispatcher are looked up on every call, not injected, so the DI
        // container must be started before any write method runs.
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            // Sets the parent test's modification date to the result's modifiedOn, so the test,
            // the result and both sync jobs below carry the same timestamp.
            testDao.updateModificationDate(
                testId = testResultEntity.testId,
                modificationDate = testResultEntity.modifiedOn
            )

            testResultDao.saveTestResult(testResultEntity)

            // Queues two create/update jobs, one keyed by testId for the test and one keyed by the
            // result id, so both records get scheduled for upload in the same transaction as the
            // data.
            val testSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = testResultEntity.testId,
                contentType = ContentType.CARDS_TEST,
                modifiedOn = testResultEntity.modifiedOn,
                ownerId = testResultEntity.ownerId
            )
            val testResultSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = testResultEntity.id,
                contentType = ContentType.CARDS_TEST_RESULT,
                modifiedOn = testResultEntity.modifiedOn,
                ownerId = testResultEntity.ownerId
            )

            syncJobDao.saveJob(testSyncJob)
            syncJobDao.saveJob(testResultSyncJob)

            afterCommit { }
            afterRollback { }
        }
    }

    suspend fun saveTestResultSyncJob(
        testResultEntity: TestResultEntity
    ): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            performTestResultSyncJobSave(testResultEntity)
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * The existing fallback calls map before forEach, so every entity gets its own transaction
     * before getOrThrow rethrows the first failure. For example, with three entities where the
     * second fails, the first and third stay committed and the returned Result is still a failure.
     */
    suspend fun saveTestResultSyncJobsList(
        testResultsList: List<TestResultEntity>
    ): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        // All entities share one transaction, so a single failing entity rolls back the whole
        // batch.
        return transacter.tryTransactionWithContext(io) {
            testResultsList.forEach { testResultEntity ->
                performTestResultSyncJobSave(testResultEntity)
            }
            afterCommit { }
            afterRollback { }
        }.recoverCatching {
            // If the batch transaction fails, save each test result in its own transaction
            testResultsList.map { testResultEntity ->
                saveTestResultSyncJob(testResultEntity)
            }.forEach { it.getOrThrow() }
        }
    }

    /**
     * Has no transaction of its own and must run inside one. It stores the result, then deletes
     * the CREATE_UPDATE/GET job for CARDS_TEST_RESULT with that id.
     */
    private fun performTestResultSyncJobSave(testResultEntity: TestResultEntity) {
        testResultDao.saveTestResult(testResultEntity)

        syncJobDao.deleteJob(
            contentId = testResultEntity.id,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.CARDS_TEST_RESULT
        )
    }

    /**
     * Removes the local row and the DELETE/GET job for the same id together, so neither change is
     * kept without the other.
     */
    suspend fun deleteTestResultSyncJob(testResultId: String): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            testResultDao.deleteTestResultById(testResultId)

            syncJobDao.deleteJob(
                contentId = testResultId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.CARDS_TEST_RESULT
            )

            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * The reads here are plain delegations and are not moved to the io dispatcher, unlike the
     * transactional writes above.
     */
    fun getTestDetailsTestResultsListDataFlow(testId: String): Flow<List<TestDetailsTestResultsData>> =
        testResultDao.getTestDetailsTestResultsDataFlow(testId)

    fun testResultBySyncJobId(jobsId: List<String>): List<TestResultEntity> =
        testResultDao.testResultBySyncJobId(jobsId)

    fun getModificationDateById(id: String): Long? =
        testResultDao.getModificationDateById(id)
}
