/*
 * Keeps the current user's metric preferences (favorite metric and sorting) in step between the
 * local store and the server, treating them as one bulk object per user. Downloads save each
 * response entry that has both an objectId and data, and uploads send the whole local list as a
 * single entry keyed by the preferences content type id and the current user id. Clearing and
 * deleting do nothing and hand every job back as failed. When the get or put path throws, the
 * error is logged to Crashlytics and every input job is returned as failed, so the Result is only
 * a failure if that recovery itself throws.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesRemoteDataManager
import de.obviza.shared.data.mapper.content.UserMetricPreferencesDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.UserMetricPreferencesResponse
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class UserMetricPreferencesProcessor(
    private val userMetricRemoteDataManager: UserMetricPreferencesRemoteDataManager,
    private val userMetricDataManager: UserMetricPreferencesDataManager,
    private val userMetricPreferencesDtoMapper: UserMetricPreferencesDtoMapper,
    private val appSettingsManager: AppSettingsManager,
    private val dateTimeManager: DateTimeManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(
    syncJobDataManager = syncJobDataManager
) {

    /**
     * Returns the input unchanged, so every job passed here is reported back as failed.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // ignored for metric preferences
            jobsForClean
        }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            val bulkGetRequest = bulkGetRequest(contentToGet)
            val userMetricResponses = userMetricRemoteDataManager.getServerChanges(bulkGetRequest)

            // Storing happens before error filtering, so entries the server did return are kept
            // locally even when other jobs in the same batch are reported as failed.
            storeServerData(userMetricResponses)

            // Which of contentToGet count as failed is decided from the response by the inherited
            // filterErrorsForBulkResponse.
            filterErrorsForBulkResponse(contentToGet, userMetricResponses)
        }.recoverCatching {
            // log the failure and treat all jobs as failed
            val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
                // The lazy delegate resolves the manager from the shared Koin container only here
                // on the failure path, at its first use on the next line.
                _DiInjectorCore.shared.get<CrashlyticsManager>()
            }
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(it))
            contentToGet
        }


    /**
     * Builds exactly one BulkPutData carrying the entire local list, or null when nothing is
     * stored locally.
     */
    private fun bulkPutRequest(): BulkPutRequest? {
        val userPreferenceEntityList = userMetricDataManager.getUserMetricPreferencesList()
        return if (userPreferenceEntityList.isNotEmpty()) {
            BulkPutRequest(
                data = listOf(
                    BulkPutData(
                        objectId = IdToOwner(
                            id = ContentType.USER_METRIC_PREFERENCES.id,
                            ownerId = appSettingsManager.requireCurrentUserId()
                        ),
                        data = userMetricPreferencesDtoMapper.toDto(userPreferenceEntityList)
                    )
                )
            )
        } else null
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // A null request means no local preferences, so no call is made and all of
            // contentToPut is returned as failed.
            bulkPutRequest()?.let {
                val response = userMetricRemoteDataManager.putObjectToServer(it)

                // The put job is removed based on the response before the failed jobs are worked
                // out.
                removePutJob(response, ContentType.USER_METRIC_PREFERENCES, ContentOperationType.CREATE_UPDATE)

                filterErrorsForBulkResponse(contentToPut, response)
            } ?: contentToPut
        }.recoverCatching {
            // log the failure and treat all jobs as failed
            val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
                _DiInjectorCore.shared.get<CrashlyticsManager>()
            }
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(it))
            contentToPut
        }

    /**
     * Returns the input unchanged, so every delete job is reported back as failed.
     */
    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // ignored for metric preferences
            contentToDelete
        }


    /**
     * Stores all Server-results to the local database.
     * If a Server-result has no ObjectId or no data, it will be ignored.
     */
    private suspend fun storeServerData(response: BaseResponse<List<UserMetricPreferencesResponse>>) {
        // A response with no content saves nothing.
        response.contentOrNull()?.forEach {
            val idToOwner = it.objectId
            val data = it.data

            if (data != null && idToOwner != null) {

                // Each qualifying entry is saved separately, so with several entries the last one
                // saved is written last.
                userMetricDataManager.saveUserMetricPreferencesSyncJob(
                    favoriteMetric = data.favoriteMetric,
                    metricsSorting = data.metricsSorting,
                    modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate)
                )

            }
        }
    }

}
