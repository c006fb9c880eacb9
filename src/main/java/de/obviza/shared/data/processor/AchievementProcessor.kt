/*
 * Synchronises achievements between the server and local storage. Every method takes a list of
 * sync jobs and returns a Result holding the jobs to treat as failed. For a fetch, the jobs become
 * a bulk request, the response is turned into achievements plus their name, description and state
 * translations and saved in chunks, and the jobs the server reported errors for are returned. For
 * a local clean, one local delete is made per job, and the jobs whose delete failed are collected.
 * The put and delete paths make no call and hand back the list they were given.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementRemoteDataManager
import de.obviza.shared.data.data_manager.achievement.TranslationDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.response.sync.UserAchievementResponse
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class AchievementProcessor (
    private val achievementRemoteDataManager: AchievementRemoteDataManager,
    private val achievementDataManager: AchievementDataManager,
    private val translationDataManager: TranslationDataManager,
    private val dateTimeManager: DateTimeManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(
    syncJobDataManager = syncJobDataManager
) {
    /**
     * A job whose delete returns a failed Result is collected and the loop goes on to the next
     * job. If the delete throws instead, runCatching turns the whole call into a failure.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            val errorJobs = mutableListOf<SyncJobData>()
            jobsForClean.forEach {
                val processResult = achievementDataManager.deleteAchievementSyncJob(
                    it.contentId
                )
                if (processResult.isFailure) {
                    errorJobs.add(it)
                }
            }
            errorJobs
        }
    }

    /**
     * A throw in the request, the store step or the error filtering makes the first runCatching
     * fail, and that sends control to the reporting branch below.
     */
    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> {
        val result = runCatching {
            val bulkRequest = bulkGetRequest(contentToGet)
            val bulkResult = achievementRemoteDataManager.getServerChanges(
                bulkGetRequest = bulkRequest
            )
            storeServerData(bulkResult)
            filterErrorsForBulkResponse(contentToGet, bulkResult)
        }
        // On failure the error is reported and all requested jobs are returned as failed
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }
        // On success the result is returned at once, so the lazy manager is never resolved.
        val error = result.exceptionOrNull() ?: return result
        // If the reporting call itself throws, the returned Result is a failure rather than the
        // job list.
        return runCatching {
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(error))
            contentToGet
        }
    }

    /**
     * No request is sent; the input list comes back unchanged inside a successful Result.
     */
    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            contentToPut
        }
    }

    /**
     * As with put, no request is sent and the given list is returned as is.
     */
    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            contentToDelete
        }
    }

    //region Method to store server Achievement Sync Jobs
    private suspend fun storeServerData(response: BaseResponse<List<UserAchievementResponse>>) {
        // A response with no content stores nothing.
        val bulkList = response.contentOrNull() ?: return

        // Entries lacking objectId or data are dropped without a record, so only complete entries
        // reach storage.
        val allAchievementData = bulkList.mapNotNull { item ->
            val objectId = item.objectId ?: return@mapNotNull null
            val data = item.data ?: return@mapNotNull null

            val achievementId = objectId.id

            val (nameTrId, nameTr) = translationDataManager.generateTranslationForAchievementName(
                achievementId,
                data.name.languageStrings
            )
            val (descTrId, descTr) = translationDataManager.generateTranslationForAchievementDescription(
                achievementId,
                data.description.languageStrings
            )
            val (stateTrId, stateTr) = translationDataManager.generateTranslationForAchievementState(
                achievementId,
                data.state.languageStrings
            )

            val newAchievementSyncJob = achievementDataManager.generateAchievement(
                achievementId = objectId.id,
                groupId = data.groupId,
                isActive = data.isActive,
                isAchieved = data.achieved,
                achievementType = data.type,
                rulePercentProgress = data.ruleResult.rulePercentProgress,
                nameTextId = nameTrId,
                descriptionTextId = descTrId,
                stateTextId = stateTrId,
                deeplink = data.deeplink,
                iconId = data.iconId,
                sortOrder = data.sortOrder,
                modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate),
                reward = data.reward
            )

            // Each achievement is paired with the three translation parts joined by +, so they are
            // saved alongside it.
            newAchievementSyncJob to (nameTr + descTr + stateTr)
        }

        // Saves go in batches of transactionChunkSize, for example 450 entries with the default of
        // 200 give saves of 200, 200 and 50.
        allAchievementData.chunked(transactionChunkSize).forEach {
            achievementDataManager.saveAchievementSyncJobsList(it)
        }
    }
    //endregion
}
