/*
 * Acts as a Processor that does no work. Each of its four operations wraps the jobs it was given
 * in a successful Result, so every job passed in comes back as a failed job.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.domain.processor.Processor

class UnknownContentProcessor : Processor {

    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> = runCatching {
        jobsForClean
    }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> = runCatching {
        contentToGet
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> = runCatching {
        contentToPut
    }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> = runCatching {
        contentToDelete
    }
}
