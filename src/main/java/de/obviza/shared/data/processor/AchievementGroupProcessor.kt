/*
 * Synchronises achievement groups in the server-to-device direction only; the put and delete steps
 * send nothing and hand every job back. The get step runs in this order: one bulk request for all
 * jobs, then storing each usable entry locally, then downloading the achievements media archive.
 * Errors in the get step and in the media download are sent to Crashlytics and replaced with
 * fallback values. The clear step deletes local rows job by job and collects the ones that failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.achievement.AchievementGroupDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementGroupRemoteDataManager
import de.obviza.shared.data.data_manager.achievement.TranslationDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.response.sync.ServerAchievementGroupResponse
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * syncJobDataManager is passed only to the base class; the other dependencies are kept for this
 * class's own steps.
 */
class AchievementGroupProcessor(
    private val achievementGroupRemoteDataManager: AchievementGroupRemoteDataManager,
    private val achievementGroupDataManager: AchievementGroupDataManager,
    private val translationDataManager: TranslationDataManager,
    private val dateTimeManager: DateTimeManager,
    private val mediaDataManager: MediaDataManager,
    private val mediaRemoteDataManager: MediaRemoteDataManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(
    syncJobDataManager = syncJobDataManager
) {

    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        // An exception thrown by the delete call fails the whole Result, while a failure returned
        // as a Result only marks that one job.
        return runCatching<List<SyncJobData>> {
            val failedJobs = mutableListOf<SyncJobData>()

            jobsForClean.forEach { syncJobData ->
                achievementGroupDataManager.deleteAchievementGroupSyncJob(syncJobData.contentId).onFailure {
                    failedJobs.add(syncJobData)
                }
            }

            failedJobs
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            val response = achievementGroupRemoteDataManager
                .getServerChanges(bulkGetRequest(contentToGet = contentToGet))
            storeServerData(response)
            // The media result is ignored, because recoverAndLog has already logged its errors and
            // turned them into Unit, so a failed download never fails the sync.
            downloadMediaZip()

            filterErrorsForBulkResponse(contentToGet, response)
        }.recoverAndLog(contentToGet)
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        // Nothing is sent; all jobs are returned unchanged
        return runCatching<List<SyncJobData>> {
            contentToPut
        }
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        // Nothing is sent; all jobs are returned unchanged
        return runCatching<List<SyncJobData>> {
            contentToDelete
        }
    }

    private suspend fun storeServerData(
        response: BaseResponse<List<ServerAchievementGroupResponse>>
    ) {
        // A response with no content stores nothing, and entries that lack an objectId or data are
        // skipped without any error.
        response.contentOrNull()?.forEach { entry ->
            val objectId = entry.objectId
            val data = entry.data
            if (data != null && objectId != null) {
                translationDataManager.generateTranslationForAchievementName(
                    achievementId = objectId.id,
                    translations = data.name.languageStrings
                ).let { (name, translations) ->
                    achievementGroupDataManager.saveAchievementGroupSyncJob(
                        achievementGroupId = objectId.id,
                        nameTextId = name,
                        translations = translations,
                        sortOrder = data.sortOrder,
                        modifiedOn = dateTimeManager
                            .deserializeToTimeInMillisOrZero(data.modificationDate)
                    )
                }
            }
        }
    }

    private suspend fun downloadMediaZip(): Result<Unit> = runCatching {
        // The archive is fetched only when the media root folder is missing, so a folder that
        // already exists is never refreshed here.
        if (mediaDataManager.isAchievementsMediaRootFolderExist().not()) {
            val zipStream = mediaRemoteDataManager.getAchievementsMediaZipStreamFlow()
            mediaDataManager.unpackAchievementsZip(zipStream)
        }
    }.recoverAndLog(Unit)

    // Reports a failure to Crashlytics and replaces it with the fallback value
    private fun <T> Result<T>.recoverAndLog(fallback: T): Result<T> {
        val shared = _DiInjectorCore.shared
        // The manager is resolved lazily, so Koin is only asked for CrashlyticsManager once a
        // failure actually needs to be reported.
        val crashlyticsManager: Lazy<CrashlyticsManager> =
            lazy(KoinPlatformTools.defaultLazyMode()) { shared.get<CrashlyticsManager>() }
        return recoverCatching { e ->
            crashlyticsManager.value.obtainEvent(firebaseCrashlyticsEvent(e))
            fallback
        }
    }
}
