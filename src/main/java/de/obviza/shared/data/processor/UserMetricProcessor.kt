/*
 * Pulls user metric changes from the server and saves them locally as sync records, reporting back
 * which sync jobs still count as failed. Only the server-fetch override does real work: it builds
 * a bulk request from the jobs, fetches, stores each usable entry, then filters the jobs against
 * the response. The other three overrides hand their input list back unchanged inside a successful
 * Result.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricRemoteDataManager
import de.obviza.shared.data.extension.recoverAndLog
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.response.sync.UserMetricResponse
import de.obviza.shared.domain.manager.DateTimeManager

class UserMetricProcessor(
    private val userMetricRemoteDataManager: UserMetricRemoteDataManager,
    private val userMetricDataManager: UserMetricDataManager,
    private val dateTimeManager: DateTimeManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            // not implemented
            jobsForClean
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            val request = bulkGetRequest(contentToGet)
            val response = userMetricRemoteDataManager.getServerChanges(request)
            // Storing runs before filtering, so a throw midway through the list leaves earlier
            // entries saved while the fallback still returns the whole input.
            storeServerData(response)
            // Which jobs come back is decided by filterErrorsForBulkResponse from the same input
            // list and response.
            filterErrorsForBulkResponse(contentToGet, response)
        }.recoverAndLog {
            // The fallback for any exception in request building, fetching or storing supplies
            // every requested job.
            contentToGet
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            // not implemented
            contentToPut
        }
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            // not implemented
            contentToDelete
        }
    }

    private suspend fun storeServerData(response: BaseResponse<List<UserMetricResponse>>) {
        // A response with no content stores nothing and returns without error.
        val list = response.contentOrNull() ?: return
        list.forEach {
            // entries without an object id or data are skipped
            it.objectId ?: return@forEach
            val data = it.data ?: return@forEach
            userMetricDataManager.saveUserMetricSyncJob(
                metricType = data.metricName,
                currentValue = data.currentValue,
                targetValue = data.targetValue,
                modifiedOn = dateTimeManager
                    .deserializeToTimeInMillisOrZero(data.modificationDate),
                sortOrder = data.sortOrder
            )
        }
    }

}
