/*
 * Pushes the locally stored GDPR status to the server; only the put step does real work. It reads
 * the status, converts it to its raw string, and sends it. It then deletes the single put job
 * keyed by the GDPR_STATUS content type id and returns an empty failed list. The clean, get and
 * delete steps return their input lists unchanged.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusRemoteDataManager
import de.obviza.shared.data.extension.enum_.toRawGDPR
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType

class GdprStatusProcessor(
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val gdprStatusRemoteDataManager: GDPRStatusRemoteDataManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            jobsForClean
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            contentToGet
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> {
        val result = runCatching {
            val status: String = gdprStatusDataManager
                .getGDPR(CLASS_NAME)
                .toRawGDPR()
            gdprStatusRemoteDataManager.updateGDPRStatus(status)
            // The job is deleted only after the remote update returns without throwing, so a
            // failed upload leaves the job in place for a later run.
            syncJobDataManager.deleteSyncJobPut(
                jobId = ContentType.GDPR_STATUS.id,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                contentType = ContentType.GDPR_STATUS
            )

            // An empty list means no job failed, because one request covers every job in the
            // input, however many there are.
            listOf<SyncJobData>()
        }
        if (result.isSuccess) {
            return result
        }
        // On failure every job is reported back as failed
        return try {
            requireNotNull(result.exceptionOrNull())
            Result.success(contentToPut)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            contentToDelete
        }
    }

    companion object {
        /**
         * Passed to getGDPR as the identifier of this processor.
         */
        private const val CLASS_NAME = "GdprStatusProcessor"
    }
}
