/*
 * Keeps the current user's preferences in step with the server, as one sync processor built on
 * BaseSyncProcessor. The get path builds a bulk request from the queued jobs and fetches the
 * server preferences. It writes them into the phase, avatar and user settings stores, then derives
 * the failed jobs from the response. The put path packs the locally stored phases and avatar into
 * a bulk put keyed by the preferences content id and the current user. Both network paths turn any
 * thrown error into a crash report and return every job they were given, while clearing and
 * deleting make no calls and return their input list as is.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.preferences.PreferencesRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.user.UserAvatarDataManager
import de.obviza.shared.data.mapper.content.PreferencesDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.PreferencesResponse
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * syncJobDataManager is not stored here, so the syncJobDataManager used in storeServerData is the
 * base class's member.
 */
class PreferencesProcessor(
    private val userSettingsManager: UserSettingsManager,
    private val phaseDataManager: PhaseDataManager,
    private val preferencesRemoteDataManager: PreferencesRemoteDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val preferencesDtoMapper: PreferencesDtoMapper,
    private val userAvatarDataManager: UserAvatarDataManager,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
    private val analyticsManager: AnalyticsManager,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(
    syncJobDataManager
) {

    /**
     * Touches no local data and wraps the given jobs unchanged in a successful Result, so every
     * job passed in comes back in the returned list.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {

        return@runCatching jobsForClean
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {

        val bulkGetRequest = bulkGetRequest(
            contentToGet = contentToGet
        )

        val response = preferencesRemoteDataManager.getServerChanges(
            bulkGetRequest = bulkGetRequest
        )

        // Server data is stored before the failed jobs are worked out, so a throw while storing
        // (for example from requireCurrentUserId) skips the filter, and the recovery below reports
        // all of contentToGet.
        storeServerData(response = response)

        return@runCatching filterErrorsForBulkResponse(contentToGet, response)
    }.let { result ->
        // a failure is reported to crashlytics and all requested jobs are returned as failed
        val shared = _DiInjectorCore.shared
        // The lazy delegate means Koin is asked for CrashlyticsManager only when the
        // recoverCatching lambda runs, which happens only for a failed result; a success never
        // resolves it.
        val crashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            shared.get<CrashlyticsManager>()
        }
        // runCatching catches every Throwable, so a cancelled coroutine is also reported and its
        // jobs returned; if reporting itself throws, recoverCatching turns the Result into a
        // failure instead of the job list.
        result.recoverCatching { throwable ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            contentToGet
        }
    }

    // stores phase durations, user avatar, user settings and parent settings from the server
    // preferences
    private suspend fun storeServerData(response: BaseResponse<out List<PreferencesResponse>>) {
        // Read once before the loop; with no current user this throws before anything is stored.
        val currentUserId = appSettingsManager.requireCurrentUserId()

        // A null content stores nothing and deletes no get job, and entries with null data are
        // skipped the same way. With several entries, each one overwrites the settings written by
        // the one before, so the last entry with data wins; a null parentSettings2 leaves all nine
        // parent values as previously stored.
        response.contentOrNull()?.forEach { preference ->
            val data = preference.data ?: return@forEach

            phaseDataManager.updatePhaseDurations(
                phases = data.phases.phaseList
            )

            // The avatar changes only when the server sends an id; a null id leaves the saved
            // avatar and sends no analytics events.
            data.userAvatarId?.let { avatarId ->
                setUserAvatar(
                    avatarId = avatarId,
                    userId = currentUserId
                )
            }

            // user settings
            userSettingsManager.setAcceleratePractice(enabled = data.acceleratePractice)
            userSettingsManager.setEnforceCorrectAnswer(enabled = data.enforceCorrectAnswer)
            userSettingsManager.setRetypeCorrectAnswer(enabled = data.retypeCorrectAnswer)
            userSettingsManager.setTolerateTypos(enabled = data.tolerateTypos)
            userSettingsManager.setInputEnabled(enabled = data.inputEnabledForPracticeMobile)
            userSettingsManager.setUseLeaderboardFirstName(enabled = data.useFirstName)
            userSettingsManager.setUserSchoolName(schoolName = data.schoolName)
            userSettingsManager.setAudioPlaybackSetting(
                enabled = data.audioPlaybackSetting
            )
            userSettingsManager.setResetPhaseOnBadAnswer(
                needReset = data.resetPhaseOnBadAnswer
            )
            userSettingsManager.setIgnoreCase(isIgnored = data.ignoreCase)
            userSettingsManager.setPracticeTthLimit(limit = data.tthLimit)
            userSettingsManager.setUserSchoolId(schoolId = data.schoolId)
            userSettingsManager.setEnforceCardRepetition(
                enabled = data.enforceCardRepetition
            )

            // parent settings
            data.parentSettings2?.let { parentSettings2 ->
                userSettingsManager.setParentPracticeInputLocked(
                    enabled = parentSettings2.practiceSettingsLockMobile
                )
                userSettingsManager.setParentSettingsResetPhaseOnBadAnswerLock(
                    enabled = parentSettings2.resetPhaseOnBadAnswerLock
                )
                userSettingsManager.setParentSettingsBackButtonLockMobile(
                    enabled = parentSettings2.backButtonLockMobile
                )
                userSettingsManager.setParentSettingsIgnoreCaseLock(
                    enabled = parentSettings2.ignoreCaseLock
                )
                userSettingsManager.setParentSettingsTolerateTyposLock(
                    enabled = parentSettings2.tolerateTyposLock
                )
                userSettingsManager.setParentSettingsLibraryAccess(
                    enabled = parentSettings2.libraryAccess
                )
                userSettingsManager.setParentSettingsLearnedRelearnedAccess(
                    enabled = parentSettings2.learnedRelearnedAccess
                )

                userSettingsManager.setParentSettingsUseOnlyLearningGamesLock(
                    enabled = parentSettings2.onlyLearningGames
                )
                userSettingsManager.setParentSettingsUseFirstNameLock(
                    enabled = parentSettings2.useFirstNameLock
                )
            }

            // The job id is the fixed preferences content id, not taken from the entry, so the
            // same get job is deleted once per entry that has data; if no entry has data the get
            // job stays.
            syncJobDataManager.deleteGetJob(
                jobId = ContentType.PREFERENCES.id,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                contentType = ContentType.PREFERENCES
            )
        }
    }

    /**
     * The media id is looked up first so the avatar is saved together with its media id. Both
     * analytics events are sent before saving, identity property first, so they go out even if
     * saving then throws.
     */
    private fun setUserAvatar(
        avatarId: String,
        userId: String,
    ) {
        val avatarMediaId = achievementMediaDataManager.getMediaIdByAvatarId(
            avatarId = avatarId
        )

        analyticsManager.sendEvent(
            event = amplitudeEventProvider.getAvatarPropertyIdentity(
                avatar = avatarId
            )
        )

        analyticsManager.sendEvent(
            event = amplitudeEventProvider.getUpdateUserPropertyEvent()
        )

        userAvatarDataManager.saveUserAvatar(
            userId = userId,
            avatarId = avatarId,
            mediaId = avatarMediaId
        )
    }

    /**
     * Follows the same order as the get path: build and send, remove the put job, then compute
     * failures from the response. Any throw, including one while building the request, reports a
     * crash and returns all of contentToPut.
     */
    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {

        val bulkPutRequest = bulkPutRequest(contentToPut = contentToPut)

        val response = preferencesRemoteDataManager.putObjectToServer(
            bulkPutRequest = bulkPutRequest
        )

        // Uses the same preferences type and CREATE_UPDATE operation that storeServerData uses
        // when deleting get jobs.
        removePutJob(
            response,
            contentType = ContentType.PREFERENCES,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
        )

        return@runCatching filterErrorsForBulkResponse(contentToPut, response)
    }.let { result ->
        // a failure is reported to crashlytics and all sent jobs are returned as failed
        val shared = _DiInjectorCore.shared
        val crashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            shared.get<CrashlyticsManager>()
        }
        result.recoverCatching { throwable ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(throwable))
            contentToPut
        }
    }

    /**
     * The user id, phases and avatar id are read once and shared by every entry, so entries differ
     * only in modificationDate. For jobs modified at t1 and t2 the request holds two entries with
     * the same object id and payload, dated t1 and t2. An empty job list still yields a request
     * with empty data, which is then sent.
     */
    private fun bulkPutRequest(
        contentToPut: List<SyncJobData>
    ): BulkPutRequest {
        val currentUserId = appSettingsManager.requireCurrentUserId()
        val currentPhases = phaseDataManager.getAllPhases()
        val userAvatarId = userAvatarDataManager.getAvatarIdByUserId(
            userId = currentUserId
        )

        // Each entry is keyed by the preferences content id owned by the current user, whatever
        // the job's own id.
        val listOfContents = contentToPut.map { job ->
            BulkPutData(
                objectId = IdToOwner(
                    id = ContentType.PREFERENCES.id,
                    ownerId = appSettingsManager.requireCurrentUserId()
                ),
                data = preferencesDtoMapper.toDto(
                    phases = currentPhases,
                    userAvatarId = userAvatarId,
                    modificationDate = job.modifiedOn
                )
            )
        }

        return BulkPutRequest(data = listOfContents)
    }

    /**
     * Sends nothing to the server; the given jobs come back unchanged in a successful Result.
     */
    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {

        return@runCatching contentToDelete
    }
}
