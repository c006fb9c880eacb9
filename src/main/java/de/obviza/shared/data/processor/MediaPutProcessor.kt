/*
 * Uploads locally stored media for queued sync jobs, as the upload-only counterpart of
 * MediaGetProcessor. Each of its four hooks takes a job list and returns a Result holding the
 * failed jobs. Only the put hook does work: for each job it reads the bytes stored under the job's
 * contentId, sends them to the server under the job's id, then removes the put job. If any of
 * these steps throws, the job stays in the store and, once the error is logged, is added to the
 * returned list. The other three hooks return their input unchanged.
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

class MediaPutProcessor(
    private val mediaDataManager: MediaDataManager,
    private val mediaRemoteDataManager: MediaRemoteDataManager,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // do nothing, media put only
            jobsForClean
        }

    /**
     * Handing back the input means every job given here is reported as failed.
     */
    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // do nothing, media put only
            contentToGet
        }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // Empty input gives an empty list; per-job errors are caught inside the loop, so the
            // outer Result fails only if something outside that catch throws.
            val failedJobs = mutableListOf<SyncJobData>()

            contentToPut.forEach { jobData ->
                runCatching {
                    val mediaBytes = mediaDataManager.getMediaBytes(jobData.contentId)

                    // The upload comes before deleteSyncJobPut, so a job is removed only after
                    // putMediaToServer returned without an exception.
                    mediaRemoteDataManager.putMediaToServer(mediaBytes, jobData.id)

                    syncJobDataManager.deleteSyncJobPut(
                        jobData.contentId,
                        ContentOperationType.CREATE_UPDATE,
                        ContentType.MEDIA_PUT,
                    )
                }.onFailure { throwable ->
                    // log the failure and keep the job for a later retry
                    runCatching {
                        // The Crashlytics manager is fetched from the shared Koin container only
                        // on this failure path.
                        val crashlyticsManager = _DiInjectorCore.shared.get<CrashlyticsManager>()
                        crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))

                        failedJobs.add(jobData)
                    }
                }
            }
            failedJobs
        }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // do nothing, media put only
            contentToDelete
        }
}
