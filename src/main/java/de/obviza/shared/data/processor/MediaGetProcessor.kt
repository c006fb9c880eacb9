/*
 * Downloads media for queued sync jobs and stores it locally, as the download-only member of the
 * BaseSyncProcessor family. Each of its four hooks takes a job list and returns a Result holding
 * the jobs that failed. Only the get hook does work: for each job it fetches the server stream by
 * the job's id, saves it under the job's contentId, then removes the get job. If any of these
 * steps throws, the job is left undeleted and, once the error is logged, added to the returned
 * list. The other three hooks return their input unchanged.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get

class MediaGetProcessor(
    private val mediaDataManager: MediaDataManager,
    private val mediaRemoteDataManager: MediaRemoteDataManager,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {
    /**
     * Returns the input list as is, so every job passed here comes back in the failed list.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // do nothing, media get only
            jobsForClean
        }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // Collects the jobs whose fetch, save or delete threw; an empty input yields an empty
            // list.
            val failedJobs = mutableListOf<SyncJobData>()

            contentToGet.forEach { jobData ->
                runCatching {
                    // The server is queried by the job's own id, while local storage and job
                    // deletion use its contentId.
                    val getMediaFileResponse = mediaRemoteDataManager.getMediaStreamFlow(jobData.id)

                    // Saving comes before the delete, so a job is removed only after its media was
                    // stored without an exception.
                    mediaDataManager.saveMediaSyncJob(jobData.contentId, getMediaFileResponse)

                    syncJobDataManager.deleteGetJob(
                        jobData.contentId,
                        ContentOperationType.CREATE_UPDATE,
                        ContentType.MEDIA_GET,
                    )
                }.onFailure { throwable ->
                    // log the failure and keep the job for a later retry
                    runCatching {
                        // The Crashlytics manager is looked up from the shared Koin container at
                        // failure time instead of being passed to the constructor.
                        val crashlyticsManager = _DiInjectorCore.shared.get<CrashlyticsManager>()
                        crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))

                        failedJobs.add(jobData)
                    }
                }
            }
            failedJobs
        }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // do nothing, media get only
            contentToPut
        }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // do nothing, media get only
            contentToDelete
        }
}
