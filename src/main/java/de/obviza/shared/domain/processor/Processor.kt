/*
 * Contract for four suspending batch steps over SyncJobData, each taking a list of jobs and
 * returning a Result that wraps another list of jobs.
 */
package de.obviza.shared.domain.processor

import de.obviza.data.SyncJobData

internal interface Processor {

    suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>>

    suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>>

    suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>>

    suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>>

}
