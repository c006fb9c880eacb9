/*
 * Syncs card-history records between the local store and the server for the shared sync processor
 * base class. On upload, the processor loads the local records for the jobs' content ids and
 * builds one bulk put request from them. It sends the request and hands the response to
 * removePutJob. It then asks filterErrorsForBulkResponse which jobs failed, passing along the jobs
 * whose record was not found locally. Cleanup deletes the local sync job for each content id. The
 * get and delete steps return their input list unchanged as the failed-job result.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.CardHistoryDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.response.sync.CardHistoryResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class CardHistoryProcessor(
    private val cardHistoryDataManager: CardHistoryDataManager,
    private val cardHistoryRemoteDataManager: CardHistoryRemoteDataManager,
    private val cardHistoryDtoMapper: CardHistoryDtoMapper,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * Each job is tried on its own, so a deletion that reports failure only adds that job to the
     * returned list. An exception thrown by the data manager instead stops the loop and becomes a
     * failed Result through runCatching.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            val failedJobsContentsIds = mutableListOf<SyncJobData>()
            jobsForClean.forEach {
                val result = cardHistoryDataManager.deleteCardHistorySyncJob(it.contentId)
                if (result.isFailure) {
                    failedJobsContentsIds.add(it)
                }
            }

            failedJobsContentsIds.toList()
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            contentToGet
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> {
        // Resolved only when the upload fails and the error has to be reported
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }

        return runCatching {
            // first holds the request built from the records found locally; second holds the jobs
            // whose content id matched no local record.
            val bulkPutRequestWithDeletedJobs = bulkPutRequestWithNotValidJobs(contentToPut)
            val bulkPutRequest = bulkPutRequestWithDeletedJobs.first
            val bulkPutResponse: BaseResponse<List<CardHistoryResponse>> = cardHistoryRemoteDataManager.putObjectToServer(bulkPutRequest)

            removePutJob(
                response = bulkPutResponse,
                contentType = ContentType.CARD_HISTORY,
                contentOperationType = ContentOperationType.CREATE_UPDATE
            )

            filterErrorsForBulkResponse(
                syncJobs = contentToPut,
                notValidJobs = bulkPutRequestWithDeletedJobs.second,
                response = bulkPutResponse,
            )
        }.recoverCatching {
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(it))
            contentToPut
        }
    }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            contentToDelete
        }
    }

    /**
     * Example: jobs with content ids a, b and c, with local records only for a and c, give a
     * request with two entries and [b] as the not-valid list. Entries follow the order in which
     * the data manager returns records, not the job order.
     */
    private fun bulkPutRequestWithNotValidJobs(contentToPut: List<SyncJobData>): Pair<BulkPutRequest, List<SyncJobData>> {
        val cardsHistory = cardHistoryDataManager.cardsHistoryByJobSyncJobId(
            jobsId = contentToPut.map { it.contentId }
        )

        val values = cardsHistory.map { cardsHistoryByJobSyncJobId -> cardsHistoryByJobSyncJobId.id }
        // Turning the ids into a set makes the membership check below constant time per job.
        val cardsHistoryIds = values.toSet()
        val deletedJobs = contentToPut.filter { it.contentId !in cardsHistoryIds }

        val bulkPutData = cardsHistory.map {
            BulkPutData(
                objectId = IdToOwner(
                    id = it.id,
                    ownerId = it.ownerId
                ),
                data = cardHistoryDtoMapper.toDto(it)
            )
        }

        return BulkPutRequest(
            data = bulkPutData
        ) to deletedJobs
    }
}
