/*
 * Syncs achievement media from the server into local storage as one sync processor. Fetching
 * builds a bulk request from the jobs and pulls server records. For each record it downloads the
 * media file if it is missing, may refresh the user's avatar, and stores the records in chunks.
 * Clearing deletes local records job by job. Upload and delete are not done, so those jobs are
 * handed back unchanged. Every operation returns its failed jobs inside a Result.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementMediaRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user.UserAvatarDataManager
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.response.sync.ServerAchievementMediaResponse
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class AchievementMediaProcessor(
    private val achievementRemoteDataManager: AchievementMediaRemoteDataManager,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val dateTimeManager: DateTimeManager,
    private val mediaDataManager: MediaDataManager,
    private val mediaRemoteDataManager: MediaRemoteDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userAvatarDataManager: UserAvatarDataManager,
    private val achievementDataManager: AchievementDataManager,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>,
    ): Result<List<SyncJobData>> = runCatching {
        // Keeps only jobs whose local delete reports failure, so three jobs with one failed delete
        // give a one-item list. A delete that throws ends runCatching, and the Result is then a
        // failure.
        jobsForClean.filter {
            val contentId = it.contentId
            achievementMediaDataManager.deleteAchievementMediaSyncJob(contentId = contentId).isFailure
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>,
    ): Result<List<SyncJobData>> = runCatching {
        val getRequest: BulkGetRequest = bulkGetRequest(contentToGet)
        val responses = achievementRemoteDataManager.getServerChanges(bulkGetRequest = getRequest)
        storeServerData(responses = responses)
        // Runs only after storing finishes, so a store that throws skips it and falls into
        // recovery.
        filterErrorsForBulkResponse(contentToGet, responses)
    }.recoverCatching { error ->
        // Log the failure and report all requested jobs as failed
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }
        // Any exception from building the request, fetching or storing ends up here. It is
        // reported, and the Result still succeeds but lists every requested job as failed.
        crashlyticsManager.obtainEvent(error.firebaseCrashlyticsEvent())
        contentToGet
    }

    private suspend fun storeServerData(responses: BaseResponse<List<ServerAchievementMediaResponse>>) {
        // The user id and avatar id are read once per batch, before the content is checked, so
        // they are looked up even when the response is empty.
        val userId = appSettingsManager.requireCurrentUserId()
        val userAvatarMediaId = userAvatarDataManager.getAvatarIdByUserId(userId = userId)

        // A response without content stores nothing, and the outcome is left to
        // filterErrorsForBulkResponse.
        val dataForDeserialization = responses.contentOrNull() ?: return
        val serverAchievementMediaForStore = dataForDeserialization.mapNotNull {
            // Records missing objectId or data are skipped completely: no download, no avatar
            // change and no stored record.
            val objectId = it.objectId ?: return@mapNotNull null
            val data = it.data ?: return@mapNotNull null

            // The file is fetched before the record is built, so a download that throws aborts the
            // batch before any chunk is saved.
            saveMediaFile(mediaId = data.mediaId)
            updateUserAvatarMediaId(
                avatarId = objectId.id,
                userAvatarId = userAvatarMediaId,
                mediaId = data.mediaId,
                userId = userId,
                avatarAchievementId = data.achievementId
            )

            achievementMediaDataManager.generateAchievementMedia(
                contentId = objectId.id,
                achievementId = data.achievementId,
                mediaId = data.mediaId,
                type = data.type,
                sortOrder = data.sortOrder,
                modifiedOn = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate)
            )
        }

        // Records are saved in groups of transactionChunkSize. With a size of 50, 120 records give
        // saves of 50, 50 and 20. A failure midway leaves the earlier chunks stored.
        serverAchievementMediaForStore.chunked(transactionChunkSize).forEach { chunk ->
            achievementMediaDataManager.saveAchievementMediaSyncJobsList(achievementMediasList = chunk)
        }
    }

    private fun updateUserAvatarMediaId(
        avatarId: String,
        userAvatarId: String?,
        mediaId: String,
        userId: String,
        avatarAchievementId: String,
    ): Unit = with(achievementDataManager) {
        // The avatar is rewritten only when this record's id equals the user's current avatar id
        // and its achievement is achieved and active. A null current avatar id never matches. The
        // with block resolves isAchievementAchievedAndActive on achievementDataManager.
        if (avatarId == userAvatarId
            && isAchievementAchievedAndActive(achievementId = avatarAchievementId)) {
            userAvatarDataManager.saveUserAvatar(
                userId = userId,
                avatarId = avatarId,
                mediaId = mediaId
            )
        }
    }

    private suspend fun saveMediaFile(mediaId: String) {
        // Skips files that already exist, so repeated syncs download each media file at most once.
        if (mediaDataManager.isAchievementMediaExists(mediaId = mediaId)) {
            return
        }
        val media = mediaRemoteDataManager.getMediaStreamFlow(mediaId = mediaId)
        mediaDataManager.saveAchievementMedia(mediaId, media)
    }

    /**
     * Nothing here can throw, so the Result is always a success that holds every given job.
     */
    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>,
    ): Result<List<SyncJobData>> = runCatching {
        // put is not supported for AchievementMedia, so just return given jobs
        contentToPut
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>,
    ): Result<List<SyncJobData>> = runCatching {
        // delete is not supported for AchievementMedia, so just return given jobs
        contentToDelete
    }
}
