/*
 * Synchronises unit content between the local store and the server as a BaseSyncProcessor. Each
 * override takes a batch of sync jobs and returns, inside a Result, the jobs that failed. The
 * remote steps build a bulk request and call UnitRemoteDataManager. They then either store the
 * returned units or remove the finished put jobs, and finally work out the failed jobs from the
 * bulk response. If a remote step throws, the error goes to Crashlytics and the whole input batch
 * comes back as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.data_manager.unit.UnitRemoteDataManager
import de.obviza.shared.data.mapper.content.UnitDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.UnitContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get

class UnitProcessor(
    private val unitDataManager: UnitDataManager,
    private val unitRemoteDataManager: UnitRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val unitDtoMapper: UnitDtoMapper,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val failedJobs = mutableListOf<SyncJobData>()
        jobsForClean.forEach { syncJob ->
            unitDataManager.deleteUnitSyncJob(syncJob.contentId).onFailure {
                failedJobs.add(syncJob)
            }
        }
        failedJobs
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val bulkRequest = bulkGetRequest(contentToGet)
        val response = unitRemoteDataManager.getServerChanges(bulkRequest)
        storeServerData(response)
        // This runs after storeServerData, so if filtering throws, units already saved stay saved
        // while every job is reported as failed.
        filterErrorsForBulkResponse(contentToGet, response)
    }.recoverCatching {
        // Report the failure and treat every job as failed
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        contentToGet
    }

    private suspend fun storeServerData(response: BaseResponse<List<UnitContentResponse>>) {
        // Entries lacking objectId or data yield null and are dropped; a missing ownerId becomes
        // an empty string and a missing order becomes 0. If the response has no content, nothing
        // is saved.
        response.contentOrNull()?.map { content ->
            content.objectId?.let { objectId ->
                content.data?.let { data ->
                    unitDataManager.generateUnit(
                        id = objectId.id,
                        ownerId = objectId.ownerId ?: emptyString(),
                        modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(
                            data.modificationDate
                        ),
                        subjectId = data.subjectIdToOwner.id,
                        unitName = data.name,
                        unitOrder = data.order ?: 0
                    )
                }
            }
        }?.filterNotNull()?.chunked(100)?.forEach {
            // Units are saved in chunks of 100, so 250 units give three saves of 100, 100 and 50.
            unitDataManager.saveUnitSyncJobsList(it)
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val (bulkRequest, notValidChanges) = bulkPutRequestWithNotValidJobs(contentToPut)
        val response = unitRemoteDataManager.putObjectToServer(bulkRequest)
        // Completed jobs are removed under the create/update operation, which keeps them apart
        // from delete jobs of the same unit content.
        removePutJob(response, ContentType.UNIT_CONTENT, ContentOperationType.CREATE_UPDATE)
        filterErrorsForBulkResponse(contentToPut, response, notValidChanges)
    }.recoverCatching {
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        contentToPut
    }

    private fun bulkPutRequestWithNotValidJobs(
        contentToPut: List<SyncJobData>
    ): Pair<BulkPutRequest, List<SyncJobData>> {
        // Only jobs whose contentId matches a stored unit can be sent; the rest have nothing to
        // upload.
        val localEntities = unitDataManager.unitsByJobSyncJobId(contentToPut.map { it.contentId })

        // A set makes each contentId check in the filter below a hash lookup.
        val contentIdList = localEntities.map { it.id }.toSet()
        // Example: with jobs A, B and C and stored units A and C, the request carries A and C, and
        // B is passed on as not valid so that it is counted as failed.
        val notValidChanges = contentToPut.filterNot {
            contentIdList.contains(it.contentId)
        }

        val bulkRequest = localEntities.map {
            BulkPutData(
                objectId = IdToOwner(
                    id = it.id,
                    ownerId = it.ownerId
                ),
                data = unitDtoMapper.toDto(it)
            )
        }

        // The second element feeds filterErrorsForBulkResponse alongside the server response.
        return BulkPutRequest(bulkRequest) to notValidChanges
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val bulkRequest = bulkDeleteRequest(contentToDelete)
        val response = unitRemoteDataManager.putDelete(bulkRequest)
        // Here the removal targets the delete operation, which mirrors the create/update put
        // above.
        removePutJob(response, ContentType.UNIT_CONTENT, ContentOperationType.DELETE)
        filterErrorsForBulkResponse(contentToDelete, response)
    }.recoverCatching {
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        contentToDelete
    }
}
