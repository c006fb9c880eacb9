/*
 * Synchronises tests and their card links between local storage and the server as one
 * BaseSyncProcessor. Each step takes a batch of sync jobs and returns, as a Result, the jobs that
 * still failed. Local cleanup deletes job by job, and the get step fetches in bulk and saves the
 * server data in chunks. The put and delete steps send bulk requests, then pass the response to
 * removePutJob. The three server steps route exceptions through recoverAndLog, so a thrown error
 * is reported and turns the whole batch into failed jobs.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.data.TestEntity
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.test.TestCardDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.test.TestRemoteDataManager
import de.obviza.shared.data.mapper.content.TestDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.TestContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class TestProcessor(
    private val testDataManager: TestDataManager,
    private val testRemoteDataManager: TestRemoteDataManager,
    private val testCardDataManager: TestCardDataManager,
    private val dateTimeManager: DateTimeManager,
    private val testDtoMapper: TestDtoMapper,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return try {
            val failedJobs = mutableListOf<SyncJobData>()
            // Jobs run one at a time, and a failed delete only adds that job to the list. A thrown
            // exception stops the loop and yields a failed Result with no partial list, and it is
            // not reported through recoverAndLog.
            jobsForClean.forEach {
                val response = testDataManager.deleteTestSyncJob(it.contentId)
                if (response.isFailure) failedJobs.add(it)
            }
            Result.success(failedJobs)
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return try {
            val bulkRequest = bulkGetRequest(contentToGet)
            val response = testRemoteDataManager.getServerChanges(bulkRequest)
            // Saving comes before filtering, so an exception while storing skips the filter step,
            // and recoverAndLog then marks every requested job as failed.
            storeServerData(response)
            Result.success(filterErrorsForBulkResponse(contentToGet, response))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }.recoverAndLog(contentToGet)
    }

    private suspend fun storeServerData(response: BaseResponse<List<TestContentResponse>>) {
        // A null content saves nothing. Items without objectId or data are dropped silently.
        // Missing owner ids become emptyString(), and dates that cannot be parsed become zero.
        response.contentOrNull()?.mapNotNull {
            val onlineId = it.objectId ?: return@mapNotNull null
            val onlineData = it.data ?: return@mapNotNull null
            val test = testDataManager.generateTest(
                onlineId.id,
                onlineData.subjectContentId.id,
                onlineData.testName,
                onlineData.direction,
                onlineData.subjectContentId.ownerId ?: emptyString(),
                onlineId.ownerId ?: emptyString(),
                dateTimeManager.deserializeToTimeInMillisOrZero(onlineData.createdDate),
                dateTimeManager.deserializeToTimeInMillisOrZero(onlineData.modificationDate),
                onlineData.examResult,
                onlineData.shareLink,
                onlineData.sharedTestId.id,
                onlineData.sharedTestId.ownerId,
                dateTimeManager.deserializeToTimeInMillisOrZero(onlineData.testDate),
            )
            // Each card link takes the id of the test just generated, so the test must be built
            // before its cards.
            val cards = onlineData.cardIds.map { cardId ->
                testCardDataManager.generateTestCard(
                    test.id,
                    cardId.id,
                    cardId.ownerId ?: emptyString(),
                )
            }
            test to cards
        }?.chunked(transactionChunkSize)?.forEach {
            testDataManager.saveTestSyncJobsList(it)
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return try {
            // Jobs whose test is no longer stored locally are not sent. They are handed to
            // filterErrorsForBulkResponse as extra failed jobs.
            val (testsRequest, notValidJobs) = bulkPutRequestWithNotValidJobs(contentToPut)
            val response = testRemoteDataManager.putObjectToServer(testsRequest)
            removePutJob(
                response,
                contentType = ContentType.CARDS_TEST,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
            )
            Result.success(filterErrorsForBulkResponse(contentToPut, response, notValidJobs))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }.recoverAndLog(contentToPut)
    }

    private fun bulkPutRequestWithNotValidJobs(
        contentToPut: List<SyncJobData>,
    ): Pair<BulkPutRequest, List<SyncJobData>> {
        val testWithCardsList = testDataManager.testsByJobSyncJobId(
            jobsId = contentToPut.map(SyncJobData::contentId),
        )
        // The keys of the returned test-to-cards map decide which jobs can be sent.
        val idOfTestsToPut = testWithCardsList.keys
            .map(TestEntity::id)
            .toSet()
        // Example: jobs for ids a, b and c, with tests found only for a and c, give notValidJobs
        // [b] and a request with two entries.
        val notValidJobs = contentToPut
            .filterNot { syncJob -> syncJob.contentId in idOfTestsToPut }
        val bulkRequest = BulkPutRequest(
            data = testWithCardsList.map { (test, cards) ->
                BulkPutData(
                    objectId = IdToOwner(
                        id = test.id,
                        ownerId = test.ownerId,
                    ),
                    data = testDtoMapper.toDto(test, cards),
                )
            }
        )
        return bulkRequest to notValidJobs
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return try {
            // This follows the put flow with DELETE as the operation type. Nothing is looked up
            // locally, so no invalid jobs are split off.
            val testToDeleteRequest = bulkDeleteRequest(contentToDelete)
            val response = testRemoteDataManager.putDelete(testToDeleteRequest)
            removePutJob(
                response,
                contentType = ContentType.CARDS_TEST,
                contentOperationType = ContentOperationType.DELETE,
            )
            Result.success(filterErrorsForBulkResponse(contentToDelete, response))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }.recoverAndLog(contentToDelete)
    }

    // On failure, reports the error to Crashlytics and treats all given jobs as failed.
    private fun Result<List<SyncJobData>>.recoverAndLog(
        failedJobs: List<SyncJobData>,
    ): Result<List<SyncJobData>> {
        // The manager is resolved lazily from the shared Koin container, so it is only looked up
        // once a failure reaches the recover block.
        val crashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }
        // A success passes through unchanged. If reporting itself throws, that exception becomes
        // the new failure instead of the job list.
        return recoverCatching { throwable ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            failedJobs
        }
    }
}
