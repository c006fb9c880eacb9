/*
 * Synchronises subject metadata between the local store and the server through the sync hooks that
 * BaseSyncProcessor overrides. Each hook takes a batch of sync jobs and returns the jobs that
 * failed. Server reads are saved locally before errors are filtered. Local writes are packed into
 * a bulk put request, and deletes into a bulk delete request. Any exception in the network hooks
 * is reported to Crashlytics, and the whole batch is then returned as failed, so callers get a
 * successful Result holding a list.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.SubjectMetadataDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.SubjectMetadataContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.inject

class SubjectMetadataProcessor(
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val subjectMetadataRemoteDataManager: SubjectMetadataRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val subjectMetadataDtoMapper: SubjectMetadataDtoMapper,
    private val subjectDataManager: SubjectDataManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(
    syncJobDataManager
) {

    /**
     * For each job, the subject tied to the metadata id is deleted first and then the metadata
     * itself. Only a failed metadata deletion adds the job to the failed list. An exception stops
     * the loop and turns the whole Result into a failure, since this hook has no recovery step.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val failedJobs = mutableListOf<SyncJobData>()
        jobsForClean.forEach { job ->
            subjectDataManager.deleteSubjectByMetadataId(job.contentId)
            subjectMetadataDataManager.deleteMetadataDataSyncJob(job.contentId).onFailure {
                failedJobs.add(job)
            }
        }
        failedJobs
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ) = runCatching {
        val bulkGetRequest = bulkGetRequest(contentToGet)
        val response = subjectMetadataRemoteDataManager.getServerChanges(bulkGetRequest)
        // Entries are saved before the error filtering, so a partly failed bulk response still
        // stores every entry that came back.
        storeServerData(response)
        filterErrorsForBulkResponse(contentToGet, response)
    }.recoverCatching {
        // Report the error and treat every requested job as failed
        val crashlyticsManager by _DiInjectorCore.shared.inject<CrashlyticsManager>()
        crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
        contentToGet
    }

    /**
     * An entry with no objectId or no data is skipped silently. A missing owner id is stored as
     * emptyString(). Each date is passed through deserializeToTimeInMillisOrZero before
     * generateSubjectMetadata builds the model.
     */
    private suspend fun storeServerData(response: BaseResponse<out List<SubjectMetadataContentResponse>>) {
        response.contentOrNull()?.forEach { contentResponse ->
            val objectId = contentResponse.objectId ?: return@forEach
            val data = contentResponse.data ?: return@forEach
            val subjectMetadata = subjectMetadataDataManager.generateSubjectMetadata(
                subjectId = objectId.id,
                ownerId = objectId.ownerId ?: emptyString(),
                modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate),
                expirationDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                    data.expirationDate
                ),
                purchaseDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                    data.purchasedDate
                ),
                importDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                    data.importDate
                ),
                lastPracticedDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                    data.lastPracticedDate
                ),
                subjectOwnerId = contentResponse.data.subjectIdToOwner.ownerId
            )
            subjectMetadataDataManager.saveSubjectMetadataSyncJob(subjectMetadata)
        }
    }

    /**
     * Jobs whose metadata is missing locally are never sent, but they are passed to
     * filterErrorsForBulkResponse along with the response. Like the other network hooks, an
     * exception reports to Crashlytics and returns every input job as failed.
     */
    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ) = runCatching {
        val (bulkPutRequest, notValidJobs) = bulkPutRequestWithNotValidJobs(
            contentToPut
        )
        val response = subjectMetadataRemoteDataManager.putObjectToServer(
            bulkPutRequest
        )
        removePutJob(response, ContentType.SUBJECT_METADATA, ContentOperationType.CREATE_UPDATE)
        filterErrorsForBulkResponse(contentToPut, response, notValidJobs)
    }.recoverCatching {
        val crashlyticsManager by _DiInjectorCore.shared.inject<CrashlyticsManager>()
        crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
        contentToPut
    }

    /**
     * The ids of the entities found decide validity. For example, with jobs A, B and C where only
     * A and C exist locally, the request carries two BulkPutData items and B is returned as not
     * valid.
     */
    private fun bulkPutRequestWithNotValidJobs(
        contentToPut: List<SyncJobData>
    ): Pair<BulkPutRequest, List<SyncJobData>> {
        val entities = subjectMetadataDataManager.subjectMetadataByJobSyncJobId(
            contentToPut.map { it.contentId }
        )
        // Using a set keeps the membership check below constant time for each job.
        val existEntitiesId = entities.map { it.id }.toSet()
        // Jobs whose metadata no longer exists locally cannot be sent
        val notValidJobs = contentToPut.filter { it.contentId !in existEntitiesId }
        val bulkPutData = entities.map { item ->
            BulkPutData(
                IdToOwner(item.id, item.ownerId),
                subjectMetadataDtoMapper.toDto(item)
            )
        }
        return BulkPutRequest(bulkPutData) to notValidJobs
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ) = runCatching {
        val bulkDelete = bulkDeleteRequest(contentToDelete)
        val response = subjectMetadataRemoteDataManager.putDelete(bulkDelete)
        // The cleanup matches the put path but uses DELETE, so only delete jobs of subject
        // metadata are affected.
        removePutJob(response, ContentType.SUBJECT_METADATA, ContentOperationType.DELETE)
        filterErrorsForBulkResponse(contentToDelete, response)
    }.recoverCatching {
        val crashlyticsManager by _DiInjectorCore.shared.inject<CrashlyticsManager>()
        crashlyticsManager.obtainEvent(it.firebaseCrashlyticsEvent())
        contentToDelete
    }
}
