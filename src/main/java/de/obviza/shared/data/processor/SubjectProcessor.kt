/*
 * Synchronizes subject content between local storage and the server through the base sync
 * processor's four job operations: clearing local subjects, pulling server changes, pushing local
 * creates and updates, and pushing deletes. Each operation returns a Result holding the jobs to
 * treat as failed. All but the clearing step catch errors, log a crash event and then return the
 * whole input list as failed. Pulled items become subject entities; their media zip and cover are
 * downloaded before the entity is saved. Push results go to removePutJob with the matching content
 * and operation type before failures are filtered.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SubjectEntity
import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.SubjectDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.SubjectContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get

class SubjectProcessor(
    private val subjectDataManager: SubjectDataManager,
    private val subjectRemoteDataManager: SubjectRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val subjectDtoMapper: SubjectDtoMapper,
    private val mediaRemoteDataManager: MediaRemoteDataManager,
    private val mediaDataManager: MediaDataManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * Has no recoverCatching, so an exception thrown while deleting makes the whole Result a
     * failure instead of returning every job.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val failedJobs: MutableList<SyncJobData> = mutableListOf()

        jobsForClean.forEach {
            // Only jobs whose local deletion returns a failed Result are collected; the others
            // count as done.
            if (subjectDataManager.deleteSubjectSyncJob(it.contentId).isFailure) {
                failedJobs.add(it)
            }
        }
        failedJobs
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val request = bulkGetRequest(contentToGet)
        val response = subjectRemoteDataManager.getServerChanges(request)
        // Storing runs before filtering, so if it throws partway, the recovery reports every
        // requested job as failed, even those already saved.
        storeServerData(response)
        filterErrorsForBulkResponse(contentToGet, response)
    }.recoverCatching {
        // Report the failure and treat all requested jobs as failed
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        contentToGet
    }

    private suspend fun storeServerData(response: BaseResponse<List<SubjectContentResponse>>) {
        // A response without content ends quietly. Items missing objectId or data are skipped and
        // are not added to the failed list here.
        val list = response.contentOrNull() ?: return
        for (item in list) {
            val objectId = item.objectId ?: continue
            val data = item.data ?: continue
            // A missing owner id becomes an empty string, and the modification date is converted
            // to milliseconds here before the entity is built.
            val subjectEntity = subjectDataManager.generateSubject(
                objectId.id,
                data.name,
                data.primaryLang,
                data.secondaryLang,
                objectId.ownerId ?: emptyString(),
                dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate),
                data.relentless,
                data.verbTraining,
                data.imageId,
                data.inAppId,
                data.classes,
            )
            // Both media downloads log and swallow their own errors, and their Results are
            // ignored, so the subject is saved even when its media could not be fetched.
            downloadMediaZip(objectId, subjectEntity)
            downloadSubjectCover(data.imageId, objectId)
            subjectDataManager.saveSubjectSyncJob(subjectEntity)
        }
    }

    private suspend fun downloadSubjectCover(
        imageId: String?,
        idToOwner: IdToOwner,
    ): Result<Unit> = runCatching {
        // A null or blank imageId means there is no cover, so nothing is downloaded.
        if (!imageId.isNullOrBlank()) {
            val flow = mediaRemoteDataManager.getMediaStreamFlow(imageId)
            mediaDataManager.saveSubjectCover(idToOwner.id, imageId, flow)
        }
        Unit
    }.recoverCatching {
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        Unit
    }

    private suspend fun downloadMediaZip(
        idToOwner: IdToOwner,
        subjectEntity: SubjectEntity,
    ): Result<Unit> = runCatching {
        // The zip is fetched only when the subject's media root folder is missing, so an existing
        // folder is never refreshed here.
        if (!mediaDataManager.isCardsMediaRootFolderExist(subjectEntity.id)) {
            val flow = mediaRemoteDataManager.getSubjectMediaZipStreamFlow(
                idToOwner.ownerId ?: emptyString(),
                subjectEntity.id,
            )
            mediaDataManager.unpackSubjectZip(subjectEntity.id, flow)
        }
        Unit
    }.recoverCatching {
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        Unit
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val (request, notValidJobs) = bulkPutRequestWithNotValidJobs(contentToPut)
        val response = subjectRemoteDataManager.putObjectToServer(request)
        // Jobs are removed using the response before failures are filtered, with the content and
        // operation type passed for creates and updates.
        removePutJob(
            response,
            ContentType.SUBJECT_CONTENT,
            ContentOperationType.CREATE_UPDATE,
        )
        // notValidJobs is passed on so that jobs without a matching local subject are also handled
        // by the filter, along with the response errors.
        filterErrorsForBulkResponse(contentToPut, response, notValidJobs)
    }.recoverCatching {
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        contentToPut
    }

    private fun bulkPutRequestWithNotValidJobs(
        contentToPut: List<SyncJobData>,
    ): Pair<BulkPutRequest, List<SyncJobData>> {
        val syncJobIds = contentToPut.map { it.contentId }
        // The subjects found for the job ids become the request payload, and the jobs left without
        // a match are returned separately. Example: jobs A, B and C with subjects found for A and
        // C give a request for A and C, and B is returned in the second list.
        val notValidSubjects = subjectDataManager.getSubjectByJobSyncJobId(syncJobIds)
        val notValidSubjectsIds = notValidSubjects.map { it.id }.toSet()
        val notValidJobs = contentToPut.filter {
            !notValidSubjectsIds.contains(it.contentId)
        }
        val data = notValidSubjects.map {
            BulkPutData(
                IdToOwner(it.id, it.ownerId),
                subjectDtoMapper.toDto(it),
            )
        }
        return BulkPutRequest(data) to notValidJobs
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val request = bulkDeleteRequest(contentToDelete)
        val response = subjectRemoteDataManager.putDelete(request)
        // As with the put path, jobs are removed with the DELETE operation type before the
        // response errors are filtered.
        removePutJob(
            response,
            ContentType.SUBJECT_CONTENT,
            ContentOperationType.DELETE,
        )
        filterErrorsForBulkResponse(contentToDelete, response)
    }.recoverCatching {
        _DiInjectorCore.shared.get<CrashlyticsManager>()
            .obtainEvent(firebaseCrashlyticsEvent(it))
        contentToDelete
    }
}
