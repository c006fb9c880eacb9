/*
 * Syncs card annotations between the local store and the server as one BaseSyncProcessor
 * implementation, with one override per sync step: clearing local sync jobs, pulling server
 * changes, pushing local creates and updates, and pushing deletes. Each step takes a batch of
 * SyncJobData and returns the jobs that failed. Network steps go through the remote data manager
 * and then through the inherited filterErrorsForBulkResponse. When a network step throws,
 * recoverAndLogFailure reports the error to Crashlytics and returns the whole batch as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.annotation.CardAnnotationRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.AnnotationDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.AnnotationContentResponse
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.mp.KoinPlatformTools

class AnnotationProcessor(
    private val cardAnnotationDataManager: CardAnnotationDataManager,
    private val cardAnnotationRemoteDataManager: CardAnnotationRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val annotationDtoMapper: AnnotationDtoMapper,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * Jobs are handled one at a time. A job is added to the result only when its delete returns a
     * failed Result, so the remaining jobs are still processed. An exception thrown here ends up
     * in the returned failure and is not reported through recoverAndLogFailure.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        buildList {
            jobsForClean.forEach { jobData ->
                cardAnnotationDataManager.deleteAnnotationSyncJob(annotationId = jobData.contentId)
                    .onFailure { add(jobData) }
            }
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val request = bulkGetRequest(contentToGet)
        val response = cardAnnotationRemoteDataManager.getServerChanges(request)
        // Server data is saved before errors are filtered, so if saving throws, every job in
        // contentToGet is returned as failed.
        response.storeServerData()
        filterErrorsForBulkResponse(contentToGet, response)
    }.recoverAndLogFailure(contentToGet)

    /**
     * A null content list stores nothing. An entry whose objectId or data is null is skipped
     * without being counted as failed here.
     */
    private suspend fun BaseResponse<List<AnnotationContentResponse>>.storeServerData() {
        contentOrNull()?.forEach { response ->
            val objectId = response.objectId
            val data = response.data
            if (objectId != null && data != null) {
                val cardAnnotation = cardAnnotationDataManager.generateCardAnnotation(
                    cardId = objectId.id,
                    subjectId = data.subjectIdToOwner.id,
                    questionAnnotation = data.questionAnnotation,
                    answerAnnotation = data.answerAnnotation,
                    modificationDate = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate),
                    ownerId = objectId.ownerId
                )
                // Each entry is saved as soon as it is built, so a failure partway through leaves
                // the earlier entries already stored.
                cardAnnotationDataManager.saveAnnotationSyncJob(cardAnnotation)
            }
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        // Jobs with no local annotation are left out of the request and passed on separately so
        // they can be judged apart from the server response.
        val (request, notValidJobs) = contentToPut.bulkPutRequestWithNotValidJobs()
        val response = cardAnnotationRemoteDataManager.putObjectToServer(request)
        // Put jobs are removed from the response under CREATE_UPDATE before the failed jobs are
        // computed.
        removePutJob(
            response = response,
            contentType = ContentType.ANNOTATION,
            contentOperationType = ContentOperationType.CREATE_UPDATE
        )
        filterErrorsForBulkResponse(contentToPut, response, notValidJobs)
    }.recoverAndLogFailure(contentToPut)

    private fun List<SyncJobData>.bulkPutRequestWithNotValidJobs(): Pair<BulkPutRequest, List<SyncJobData>> {
        val annotations = cardAnnotationDataManager.annotationsBySyncJobId(this.map { it.contentId })
        // A job is not valid when no loaded annotation has its contentId. For example, jobs a, b
        // and c with annotations found for a and c send a and c, and return b as not valid.
        val notValidJobs = filter { syncJob -> syncJob.contentId !in annotations.map { it.id } }

        return BulkPutRequest(
            data = annotations.map { annotation ->
                BulkPutData(
                    objectId = IdToOwner(
                        id = annotation.id,
                        ownerId = annotation.ownerId
                    ),
                    data = annotationDtoMapper.toDto(annotation)
                )
            }
        ) to notValidJobs
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val request = bulkDeleteRequest(contentToDelete)
        val response = cardAnnotationRemoteDataManager.putDelete(request)
        // Same flow as the put step, but removal is tagged DELETE and no local lookup happens.
        removePutJob(
            response = response,
            contentType = ContentType.ANNOTATION,
            contentOperationType = ContentOperationType.DELETE
        )
        filterErrorsForBulkResponse(contentToDelete, response)
    }.recoverAndLogFailure(contentToDelete)

    // On failure the error is reported to Crashlytics and all given jobs are returned as failed.
    private fun Result<List<SyncJobData>>.recoverAndLogFailure(
        jobs: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        // The lazy delegate resolves CrashlyticsManager from Koin only when the recovery lambda
        // runs, that is, only on failure.
        val crashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.getKoin().get<CrashlyticsManager>()
        }
        // If reporting throws, recoverCatching returns a failure carrying that new exception
        // instead of the job list.
        return recoverCatching { error ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(error))
            jobs
        }
    }
}
