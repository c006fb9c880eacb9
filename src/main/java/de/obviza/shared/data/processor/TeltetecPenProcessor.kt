/*
 * Synchronises teltetec pen records between local storage and the server, one sync phase per
 * override: clearing local sync jobs, pulling server changes, pushing local creates or updates,
 * and pushing deletes. Each phase takes a batch of SyncJobData and returns the jobs that failed.
 * The remote data manager carries the requests, and the mapper turns local pens into DTOs. The
 * three network phases route any thrown error through recoverAndLog, which reports it and returns
 * the whole input batch as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.data_manager.teltetec.TeltetecRemotePenDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.teltetec.TeltetecPenDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.TeltetecPenContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class TeltetecPenProcessor(
    private val teltetecPenDataManager: TeltetecPenDataManager,
    private val teltetecRemotePenDataManager: TeltetecRemotePenDataManager,
    private val teltetecPenDtoMapper: TeltetecPenDtoMapper,
    private val dateTimeManager: DateTimeManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // A job is kept only when its delete fails: the labeled return yields the job,
            // otherwise null drops it. For jobs A, B and C where only B's delete fails, the result
            // is [B]. This phase has no recoverAndLog, so a thrown error becomes a failed Result.
            jobsForClean.mapNotNull { job ->
                teltetecPenDataManager.deleteTeltetecPenSyncJob(job.contentId)
                    .onFailure { return@mapNotNull job }
                null
            }
        }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            teltetecRemotePenDataManager
                .getServerChanges(bulkGetRequest(contentToGet))
                .let { getResponse ->
                    storeServerData(getResponse)
                    filterErrorsForBulkResponse(contentToGet, getResponse)
                }
        }.recoverAndLog(contentToGet)

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // Jobs with no matching local pen are left out of the request and handed to the filter
            // separately as notValidJobs.
            bulkPutRequestWithNotValidJobs(contentToPut).let { (bulkPutRequest, notValidJobs) ->
                val putResponse = teltetecRemotePenDataManager.putObjectToServer(bulkPutRequest)
                // removePutJob runs on the response before the failed jobs are computed.
                removePutJob(putResponse, ContentType.TELTETEC_PEN, ContentOperationType.CREATE_UPDATE)
                filterErrorsForBulkResponse(contentToPut, putResponse, notValidJobs)
            }
        }.recoverAndLog(contentToPut)

    private fun bulkPutRequestWithNotValidJobs(contentToPut: List<SyncJobData>): Pair<BulkPutRequest, List<SyncJobData>> {
        val teltetecPensByJobSyncJobId = teltetecPenDataManager
            .getTeltetecPensByJobSyncJobId(
                jobsId = contentToPut.map { it.contentId }
            )
        val teltetecPenIds = teltetecPensByJobSyncJobId.map { it.id }.toSet()
        // Jobs are matched by contentId against the ids of the pens found. For jobs A, B and C
        // where only A and C exist locally, the request carries A and C and notValidJobs is [B].
        val notValidJobs = contentToPut.filter { it.contentId !in teltetecPenIds }

        return BulkPutRequest(
            data = teltetecPensByJobSyncJobId.map { teltetecPen ->
                BulkPutData(
                    objectId = IdToOwner(
                        id = teltetecPen.id,
                        ownerId = teltetecPen.ownerId
                    ),
                    data = teltetecPenDtoMapper.toDto(teltetecPen)
                )
            }
        ) to notValidJobs
    }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // The delete request is built from every job in the batch, with no local lookup.
            teltetecRemotePenDataManager
                .putDelete(bulkDeleteRequest(contentToDelete))
                .let { putResponse ->
                    removePutJob(putResponse, ContentType.TELTETEC_PEN, ContentOperationType.DELETE)
                    filterErrorsForBulkResponse(contentToDelete, putResponse)
                }
        }.recoverAndLog(contentToDelete)

    private suspend fun storeServerData(response: BaseResponse<List<TeltetecPenContentResponse>>) {
        // A null content yields no writes. An entry missing either objectId or data is skipped
        // without being counted as a failure here.
        response.contentOrNull()?.forEach { teltetecPenResponse ->
            val objectId = teltetecPenResponse.objectId
            val data = teltetecPenResponse.data
            if (objectId != null && data != null) {
                // A null ownerId is stored as emptyString(). The modification date goes through
                // deserializeToTimeInMillisOrZero. The generated pen is then passed to
                // saveTeltetecPenSyncJob.
                teltetecPenDataManager.generateTeltetecPen(
                    id = objectId.id,
                    leftHandWriterId = data.leftHandWriterId,
                    rightHandWriterId = data.rightHandWriterId,
                    modelTrainedRight = data.modelTrainedRight,
                    modelTrainedLeft = data.modelTrainedLeft,
                    modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate),
                    ownerId = objectId.ownerId ?: emptyString()
                ).also { teltetecPen ->
                    teltetecPenDataManager.saveTeltetecPenSyncJob(teltetecPen)
                }
            }
        }
    }

    // Reports a failure to Crashlytics and falls back to the given jobs.
    private fun <T> Result<T>.recoverAndLog(fallback: T): Result<T> {
        // The lazy delegate is read only inside the recover block, so the manager is resolved from
        // the DI container only when a failure actually occurs.
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }
        // recoverCatching turns any exception thrown by the reporting call itself into a failed
        // Result rather than letting it propagate.
        return recoverCatching { throwable ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            fallback
        }
    }
}
