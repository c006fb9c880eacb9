/*
 * Keeps locally stored tests, their cards and their results in step with a queue of sync jobs.
 * Read methods hand DAO flows or lists straight back. Every write runs in a transaction on the IO
 * dispatcher, with the database and dispatcher fetched from DiInjector, so the local change and
 * its sync-job change commit or roll back together. User edits (save, rename, direction change,
 * delete) each enqueue a put job. The SyncJob-named methods instead store or remove the given
 * content and delete the matching pending GET job. deleteTestLocalContent and storeTestAndCards
 * are shared steps with no transaction of their own, so they are only called from inside one.
 */
package de.obviza.shared.data.data_manager.test

import de.obviza.data.ExercisePracticeData
import de.obviza.data.TestCardEntity
import de.obviza.data.TestCenterSubjectTestsData
import de.obviza.data.TestDetailsTestData
import de.obviza.data.TestEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.TestFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType

import kotlinx.coroutines.flow.Flow

import org.koin.core.component.get

/**
 * Only DAOs and factories are injected here; ContentDb and DispatcherProvider are looked up from
 * DiInjector.shared again on every transactional call.
 */
class TestDataManager(
    private val testDao: TestDao,
    private val testResultDao: TestResultDao,
    private val testCardDao: TestCardDao,
    private val testFactory: TestFactory,
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory,
) {

    /**
     * Returns the DAO flow unchanged, so filtering by subject, owner and the exercise flag happens
     * entirely in the query.
     */
    fun getNewTestsCountDataFlow(
        subjectId: String,
        ownerId: String,
        isExercise: Boolean
    ): Flow<Int> {
        return testDao.getNewTestsCountDataFlow(
            subjectId = subjectId,
            ownerId = ownerId,
            isExercise = isExercise
        )
    }

    fun getTestCenterTestsListDataFlow(
        isExercise: Boolean,
        ownerId: String,
        subjectId: String
    ): Flow<List<TestCenterSubjectTestsData>> {
        return testDao.getTestCenterTestsDataFlow(
            isExercise = isExercise,
            subjectId = subjectId,
            ownerId = ownerId,
        )
    }

    fun getTestDataFlow(testId: String): Flow<TestDetailsTestData?> {
        return testDao.getTestDataFlow(testId)
    }

    /**
     * The result is whatever tryTransactionWithContext returns; saveTestSyncJobsList calls
     * recoverCatching and getOrThrow on this kind of result, so failures come back as a value
     * rather than being thrown to the caller.
     */
    suspend fun deleteTest(testId: String, modificationDate: Long) = DiInjector.shared.get<ContentDb>()
        .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
            // The owner is read before the local delete because the sync job needs it, and the
            // test row is gone once deleteTestLocalContent has run.
            val testOwnerId = testDao.getTestOwnerId(testId)
            deleteTestLocalContent(testId)

            //create syncJob
            val syncJob = syncJobFactory.generatePutDelete(
                contentId = testId,
                contentType = ContentType.CARDS_TEST,
                modifiedOn = modificationDate,
                ownerId = testOwnerId
            )
            // create a jobs in syncJob  and also delete test and cards locally
            syncJobDao.saveJob(syncJob)
            // The commit and rollback hooks are empty, so nothing else happens after the
            // transaction ends.
            afterCommit { }
            afterRollback { }
        }

    /**
     * Removes the test row, its cards and its results, all by test id. Because it opens no
     * transaction itself, a failure partway through is undone only by the caller's transaction.
     */
    private fun deleteTestLocalContent(testId: String) {
        testDao.deleteById(testId)
        testCardDao.deleteTestCardByTestId(testId)
        testResultDao.deleteTestResultByTestId(testId)
    }

    /**
     * Clears the test locally and drops the pending DELETE/GET job for it, without enqueuing any
     * new job.
     */
    suspend fun deleteTestSyncJob(testId: String) = DiInjector.shared.get<ContentDb>()
        .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
            deleteTestLocalContent(testId)
            syncJobDao.deleteJob(
                contentId = testId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.CARDS_TEST
            )
            afterCommit { }
            afterRollback { }
        }

    /**
     * Runs one store-and-clear-job step in its own transaction. It is also the per-item fallback
     * used by saveTestSyncJobsList.
     */
    suspend fun saveTestSyncJob(testEntity: TestEntity, testCards: List<TestCardEntity>) =
        DiInjector.shared.get<ContentDb>()
            .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
                performTestSyncJobSave(
                    testEntity = testEntity,
                    testCards = testCards
                )
                afterCommit { }
                afterRollback { }
            }

    /**
     * All pairs are first tried in one transaction, so a single failure rolls back the whole
     * batch. recoverCatching then saves each pair in a separate transaction. Because map runs
     * every save before forEach rethrows, each pair is attempted. Example: with three pairs where
     * the second keeps failing, the first and third are committed and the result carries the
     * second pair's exception.
     */
    suspend fun saveTestSyncJobsList(testWithCardsList: List<Pair<TestEntity, List<TestCardEntity>>>) =
        DiInjector.shared.get<ContentDb>()
            .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
                testWithCardsList.forEach { (testEntity, testCards) ->
                    performTestSyncJobSave(
                        testEntity = testEntity,
                        testCards = testCards
                    )
                }
                afterCommit { }
                afterRollback { }
            }.recoverCatching {
                // fall back to saving each test in its own transaction
                testWithCardsList.map { (testEntity, testCards) ->
                    saveTestSyncJob(
                        testEntity = testEntity,
                        testCards = testCards
                    )
                }.forEach { it.getOrThrow() }
            }

    /**
     * Saves the test and its cards, then deletes the CREATE_UPDATE/GET job for that test id, so
     * the content just stored is no longer waiting to be fetched.
     */
    private fun performTestSyncJobSave(testEntity: TestEntity, testCards: List<TestCardEntity>) {
        storeTestAndCards(
            testEntity = testEntity,
            testCards = testCards
        )
        syncJobDao.deleteJob(
            contentId = testEntity.id,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.CARDS_TEST
        )
    }

    /**
     * The owner is looked up first so the put job carries it. modificationDate is used both for
     * the renamed row and for the job's modifiedOn.
     */
    suspend fun renameTest(testId: String, testName: String, modificationDate: Long) =
        DiInjector.shared.get<ContentDb>()
            .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
                val testOwnerId = testDao.getTestOwnerId(testId)
                testDao.renameTest(testId, testName, modificationDate)

                val syncJob = syncJobFactory.generatePutCreateUpdate(
                    contentId = testId,
                    contentType = ContentType.CARDS_TEST,
                    modifiedOn = modificationDate,
                    ownerId = testOwnerId
                )
                // create a jobs in syncJob  and also rename test locally
                syncJobDao.saveJob(syncJob)
                afterCommit { }
                afterRollback { }
            }

    /**
     * A name is valid if no test uses it or the test that uses it is this one. Example: keeping
     * test A's current name finds A's own id and returns true.
     */
    fun isTestNameValid(testId: String, testName: String): Boolean {
        val existingId = testDao.getTestIdByName(testName)
        return existingId == null || (testId == existingId)
    }

    /**
     * Only builds an entity through the factory and stores nothing. The id default calls
     * randomUUID anew on each call, so omitting it gives a fresh id every time.
     */
    fun generateTest(
        id: String = randomUUID(),
        subjectId: String,
        testName: String = emptyString(),
        learningDirection: LearningDirection,
        subjectOwnerId: String,
        ownerId: String,
        createdDate: Long,
        modifiedOn: Long,
        examResult: Int = 0,
        shareLink: String? = null,
        sharedId: String? = null,
        sharedOwnerId: String?,
        testDate: Long = 0
    ): TestEntity = testFactory.generateTest(
        id = id,
        subjectId = subjectId,
        testName = testName,
        learningDirection = learningDirection,
        subjectOwnerId = subjectOwnerId,
        ownerId = ownerId,
        createdDate = createdDate,
        modifiedOn = modifiedOn,
        examResult = examResult,
        shareLink = shareLink,
        sharedId = sharedId,
        sharedOwnerId = sharedOwnerId,
        testDate = testDate
    )

    /**
     * Unlike saveTestSyncJob, this enqueues a put create/update job that uses the entity's own
     * modifiedOn and ownerId instead of clearing a GET job.
     */
    suspend fun saveTest(testEntity: TestEntity, testCards: List<TestCardEntity>) =
        DiInjector.shared.get<ContentDb>()
            .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
                storeTestAndCards(testEntity, testCards)
                // create syncJob
                val syncJob = syncJobFactory.generatePutCreateUpdate(
                    contentId = testEntity.id,
                    contentType = ContentType.CARDS_TEST,
                    modifiedOn = testEntity.modifiedOn,
                    ownerId = testEntity.ownerId
                )
                syncJobDao.saveJob(syncJob)
                afterCommit { }
                afterRollback { }
            }

    /**
     * Saves the test and then each card one at a time. An empty card list stores only the test.
     */
    private fun storeTestAndCards(testEntity: TestEntity, testCards: List<TestCardEntity>) {
        testDao.saveTest(testEntity)
        testCards.forEach { testCard ->
            testCardDao.saveTestCard(testCard)
        }
    }

    suspend fun updateTestDirection(
        testId: String,
        learningDirection: LearningDirection,
        modificationDate: Long
    ) = DiInjector.shared.get<ContentDb>()
        .tryTransactionWithContext(DiInjector.shared.get<DispatcherProvider>().io) {
            // If no test has this id, nothing is written and no job is created, yet the
            // transaction still completes normally.
            val existingTest = testDao.getTestById(testId)
            if (existingTest != null) {
                var updatedTest = existingTest
                updatedTest = updatedTest.copy(learningDirection = learningDirection)
                updatedTest = updatedTest.copy(modifiedOn = modificationDate)
                // The job is built from updatedTest, so its modifiedOn matches the saved row.
                testDao.saveTest(testEntity = updatedTest)
                val syncJob = syncJobFactory.generatePutCreateUpdate(
                    contentId = updatedTest.id,
                    contentType = ContentType.CARDS_TEST,
                    modifiedOn = updatedTest.modifiedOn,
                    ownerId = updatedTest.ownerId
                )
                syncJobDao.saveJob(syncJob)
            }
            afterCommit { }
            afterRollback { }
        }

    /**
     * Passes through to the card DAO, which reads only card ids for the test and not full card
     * rows.
     */
    fun getTestCardIds(testId: String) =
        testCardDao.getTestCardIds(testId)

    fun getExercisePracticeDataFlow(
        refererId: String,
        sharedTestId: String
    ): Flow<List<ExercisePracticeData>> =
        testDao.getExercisePracticeDataFlow(
            refererId = refererId,
            sharedTestId = sharedTestId
        )

    fun getExercisePracticeData(
        refererId: String,
        sharedTestId: String
    ): List<ExercisePracticeData> =
        testDao.getExercisePracticeData(
            refererId = refererId,
            sharedTestId = sharedTestId
        )

    /**
     * Each job id is used directly as a test id. Ids with no stored test are skipped. The test and
     * its cards are read by two separate queries outside any transaction.
     */
    fun testsByJobSyncJobId(
        jobsId: List<String>
    ): Map<TestEntity, List<TestCardEntity>> = buildMap {
        for (jobId in jobsId) {
            testDao.getTestById(jobId)?.let { put(it, testCardDao.getTestCards(jobId)) }
        }
    }

    /**
     * Passes through to the test DAO; what it returns for an unknown id is decided there.
     */
    fun getModificationDateById(id: String) = testDao.getModificationDateById(id)

    /**
     * Delegates the existence check for this shared test and user entirely to the DAO query.
     */
    fun isExerciseExists(sharedTestId: String, userId: String): Boolean =
        testDao.isExerciseExists(sharedTestId, userId)

}
