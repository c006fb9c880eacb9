/*
 * Synchronises test results between the local store and the server for the sync jobs handled by
 * BaseSyncProcessor. Each operation takes a list of sync jobs and returns, inside a Result, the
 * jobs that failed. Clearing deletes local entries one by one. Fetching pulls server data and
 * saves it locally in chunks. Putting uploads local records, and deleting sends a bulk delete. In
 * the fetch, put and delete paths, any thrown exception is reported to Crashlytics and becomes a
 * success that lists every requested job as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.data.data_manager.test.TestResultRemoteDataManager
import de.obviza.shared.data.mapper.content.TestResultDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.TestResultContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.inject

/**
 * Dependencies are passed in through the constructor, except CrashlyticsManager, which each
 * server-facing method pulls from the shared injector itself; syncJobDataManager is only handed to
 * the base class.
 */
class TestResultProcessor(
    private val testResultDataManager: TestResultDataManager,
    private val testResultRemoteDataManager: TestResultRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val testResultDtoMapper: TestResultDtoMapper,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * A job whose delete returns a failed Result is collected and the loop moves on. Only an
     * exception thrown outside those Results makes the whole call fail, because this method has no
     * recoverCatching.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            val failedJobs = mutableListOf<SyncJobData>()
            jobsForClean.forEach { syncJobData ->
                testResultDataManager.deleteTestResultSyncJob(testResultId = syncJobData.contentId)
                    .onFailure {
                        failedJobs.add(syncJobData)
                    }
            }
            failedJobs
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> {
        // Koin's inject is lazy, so the manager is only resolved when the recovery block reads it,
        // that is, only after something has thrown.
        val crashlyticsManager: CrashlyticsManager by _DiInjectorCore.shared.inject()
        return runCatching {
            val bulkGetRequest = bulkGetRequest(contentToGet)
            val getServerChangesResult = testResultRemoteDataManager.getServerChanges(bulkGetRequest)
            storeServerData(getServerChangesResult)
            // This runs after storeServerData, so a local save that throws sends the whole batch
            // to the recovery block even though the server request succeeded.
            filterErrorsForBulkResponse(contentToGet, getServerChangesResult)
        }.recoverCatching { throwable ->
            // Log the failure and report all requested jobs as failed
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            contentToGet
        }
    }

    private suspend fun storeServerData(getServerChangesResult: BaseResponse<List<TestResultContentResponse>>) {
        // Entries without an objectId or without data are skipped rather than failing the batch. A
        // missing ownerId is stored as an empty string, and unparseable dates become 0. The rest
        // is saved in chunks of transactionChunkSize, one save call per chunk.
        getServerChangesResult.contentOrNull()?.mapNotNull { testResultContentResponse ->
            val objectId = testResultContentResponse.objectId ?: return@mapNotNull null
            // When data is null, let yields null and mapNotNull drops the entry.
            testResultContentResponse.data?.let { testResultContentResponseObject ->
                testResultDataManager.generateTestResult(
                    id = objectId.id,
                    testId = testResultContentResponseObject.testId,
                    cardsAnsweredRight = testResultContentResponseObject.cardsAnsweredRight,
                    cardsPracticed = testResultContentResponseObject.cardsPracticed,
                    ownerId = objectId.ownerId ?: emptyString(),
                    testDate = dateTimeManager.deserializeToTimeInMillisOrZero(testResultContentResponseObject.testDate),
                    modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(testResultContentResponseObject.modificationDate),
                )
            }
        }?.chunked(transactionChunkSize)
            ?.forEach { chunks ->
                testResultDataManager.saveTestResultSyncJobsList(chunks)
            }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> {
        val crashlyticsManager: CrashlyticsManager by _DiInjectorCore.shared.inject()
        return runCatching {
            // Jobs with no local test result never reach the request; they are held as failedJobs
            // and passed on to filterErrorsForBulkResponse with the server response.
            val (putRequest, failedJobs) = bulkPutRequestWithNotValidJobs(contentToPut)
            val bulkPutResponse = testResultRemoteDataManager.putObjectToServer(putRequest)
            // This is called before the error filtering and uses the create/update operation type;
            // the delete path passes DELETE instead.
            removePutJob(bulkPutResponse, ContentType.CARDS_TEST_RESULT, ContentOperationType.CREATE_UPDATE)
            filterErrorsForBulkResponse(contentToPut, bulkPutResponse, failedJobs)
        }.recoverCatching { throwable ->
            // Log the failure and report all requested jobs as failed
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            contentToPut
        }
    }

    private fun bulkPutRequestWithNotValidJobs(contentToPut: List<SyncJobData>): Pair<BulkPutRequest, List<SyncJobData>> {
        val localJobIds = contentToPut.map { it.contentId }
        val testResultDataObject = testResultDataManager.testResultBySyncJobId(localJobIds)
        // Validity depends only on which ids the local lookup returns. For jobs a, b and c where
        // only a and c come back, the request carries a and c and b is returned as failed.
        val validJobIds = testResultDataObject.map { it.id }.toSet()
        val failedJobs = contentToPut.filter { !validJobIds.contains(it.contentId) }
        // Each record is sent with its own id and ownerId and with a DTO built by
        // testResultDtoMapper.
        val putDataList = testResultDataObject.map { data ->
            BulkPutData(
                objectId = IdToOwner(id = data.id, ownerId = data.ownerId),
                data = testResultDtoMapper.toDto(data),
            )
        }
        val request = BulkPutRequest(data = putDataList)
        return request to failedJobs
    }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> {
        val crashlyticsManager: CrashlyticsManager by _DiInjectorCore.shared.inject()
        return runCatching {
            // Unlike the put path, no local records are read here before the request is built.
            val bulkDeleteRequest = bulkDeleteRequest(contentToDelete)
            val bulkDeleteResult = testResultRemoteDataManager.putDelete(
                bulkPutDeleteRequest = bulkDeleteRequest,
            )
            // This removal happens before filtering and with the DELETE operation type, mirroring
            // the put path.
            removePutJob(bulkDeleteResult, ContentType.CARDS_TEST_RESULT, ContentOperationType.DELETE)
            filterErrorsForBulkResponse(contentToDelete, bulkDeleteResult)
        }.recoverCatching { throwable ->
            // Log the failure and report all requested jobs as failed
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            contentToDelete
        }
    }
}
