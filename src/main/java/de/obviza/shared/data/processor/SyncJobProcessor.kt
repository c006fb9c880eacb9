/*
 * Fetches the current user's server-side sync changes, turns the ones that are newer than local
 * data into GET sync jobs, and exposes the stored jobs to other callers. pullServerChanges first
 * asks the remote manager for changes since the user's stored revision. It then records the server
 * time delta and keeps only the objects whose server time beats the local one. Finally it saves
 * those jobs and advances the revision. Local modification dates come from one data manager per
 * content type. getSyncJobsData and handleFailedJobs read from and hand back to the same job store
 * the pull writes into.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.data.SyncJobEntity
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobRemoteDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesDataManager
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.data.net.user.dto.request.sync.SyncJobRequest
import de.obviza.shared.data.net.user.dto.response.sync.SyncJobInfo
import de.obviza.shared.data.net.user.dto.response.sync.SyncJobResponse
import de.obviza.shared.data.util.ServerTimeDeltaProvider
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.SyncJobQueryMode
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * Most of these managers are used only to look up a local modification date for one content type;
 * the rest serve the pull and the job store.
 */
class SyncJobProcessor(
    private val syncJobDataManager: SyncJobDataManager,
    private val syncJobRemoteDataManager: SyncJobRemoteDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val serverTimeDeltaProvider: ServerTimeDeltaProvider,
    private val dateTimeManager: DateTimeManager,
    private val syncJobFactory: SyncJobFactory,
    private val userMetricPreferencesDataManager: UserMetricPreferencesDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val subjectMetaDataManager: SubjectMetadataDataManager,
    private val unitDataManager: UnitDataManager,
    private val learningProgressDataManager: LearningProgressDataManager,
    private val cardMetadataManager: CardMetadataManager,
    private val cardDataManager: CardDataManager,
    private val testDataManager: TestDataManager,
    private val testResultDataManager: TestResultDataManager,
    private val cardAnnotationDataManager: CardAnnotationDataManager,
    private val achievementDataManager: AchievementDataManager,
    private val userRoleDataManager: UserRoleDataManager,
    private val teltetecPenDataManager: TeltetecPenDataManager,
) {

    /**
     * An exception from the user id lookup, the role lookup, the remote call or the filtering ends
     * in a failed Result. A failed job save does not: the pull still returns success.
     */
    suspend fun pullServerChanges(): Result<Unit> = runCatching {
        val userId = appSettingsManager.requireCurrentUserId()
        val isPremiumUser = userRoleDataManager.getRoles().isPremium

        val response = getServerJobs(userId, isPremiumUser)

        // The delta is stored in the shared provider before the changes are filtered or saved, so
        // it is updated even when the save later fails.
        val serverTimeDelta = dateTimeManager.getSystemTimeDelta(dateTimeManager.deserializeToTimeInMillisOrZero(response.currentTime))
        serverTimeDeltaProvider.serverTimeDelta = serverTimeDelta

        // Only objects the device lacks or holds in an older state become jobs; everything else
        // from the response is dropped here.
        val serverChangesToUpdate = validateServerChanges(response.changedElements)

        val serverSaveResult = syncJobDataManager.saveSyncJobs(serverChangesToUpdate)

        // The revision advances only after the jobs are stored, so a failed save makes the next
        // pull ask again from the same revision and receive the same changes.
        if (serverSaveResult.isSuccess) {
            updateSyncRevision(response, userId)
        }

        // A failed save is only reported to Crashlytics; the pull itself still succeeds
        val koinComponent = _DiInjectorCore.shared
        // Resolved lazily from the shared Koin component, so the lookup happens only when there is
        // an error to report.
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) { koinComponent.get() }
        // The report is wrapped in runCatching so that a failure while reporting cannot turn the
        // pull into a failure.
        serverSaveResult.exceptionOrNull()?.let { error ->
            runCatching { crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(error)) }
        }
    }

    private fun updateSyncRevision(response: SyncJobResponse, userId: String) {
        userDataManager.updateLastSyncRevision(response.currentRevision, userId)
    }

    /**
     * Each SyncJobInfo carries one content type, operation type and owner for several object ids,
     * and one GET job is built per object id that passes the date check, keeping the server's
     * operation type and modification time.
     */
    private fun validateServerChanges(serverJobsInfo: List<SyncJobInfo>): List<SyncJobEntity> {
        val jobsToPerform = mutableListOf<SyncJobEntity>()

        serverJobsInfo.forEach { jobInfo ->
            val contentType = ContentType.getByName(jobInfo.contentType)
            jobInfo.objectIds.forEach { objectInfo ->
                val localDate = getLocalObjectModificationDate(objectInfo.objectId, contentType)
                val serverDate = dateTimeManager.deserializeToTimeInMillisOrZero(objectInfo.modificationTime)

                // The comparison is strict. With local 1000 and server 2000 a job is added; with
                // both at 2000 it is not. A null local date, meaning nothing stored or an
                // untracked type, always yields a job.
                if (localDate == null || localDate < serverDate) {
                    jobsToPerform.add(
                        syncJobFactory.generateSyncJob(
                            contentId = objectInfo.objectId,
                            contentType = contentType,
                            requestOperationType = RequestOperationType.GET,
                            contentOperationType = jobInfo.operationType,
                            modifiedOn = serverDate,
                            ownerId = jobInfo.ownerId
                        )
                    )
                }
            }
        }

        return jobsToPerform
    }

    /**
     * Returns a local modification time to compare with the server's, or null when there is none;
     * null makes the caller always fetch the object.
     */
    private fun getLocalObjectModificationDate(
        contentId: String,
        contentType: ContentType
    ): Long? = when (contentType) {
        // Preferences take their date from an already stored sync job for the same id and type,
        // not from stored content.
        ContentType.PREFERENCES -> syncJobDataManager.getJob(contentId, contentType)?.modifiedOn
        // User metric preferences are compared as a whole: the contentId is ignored and the latest
        // local modification date is used for every object id.
        ContentType.USER_METRIC_PREFERENCES -> userMetricPreferencesDataManager.getLatestModificationDate()

        ContentType.SUBJECT_CONTENT -> subjectDataManager.getModificationDateById(contentId)
        ContentType.SUBJECT_METADATA -> subjectMetaDataManager.getModificationDateById(contentId)
        ContentType.UNIT_CONTENT -> unitDataManager.getModificationDateById(contentId)
        ContentType.CARD_LEARNING_PROGRESS -> learningProgressDataManager.getModificationDateById(contentId)
        ContentType.CARD_METADATA -> cardMetadataManager.getModificationDateById(contentId)
        ContentType.CARD_CONTENT -> cardDataManager.getModificationDateById(contentId)
        ContentType.CARDS_TEST -> testDataManager.getModificationDateById(contentId)
        ContentType.CARDS_TEST_RESULT -> testResultDataManager.getModificationDateById(contentId)
        ContentType.ANNOTATION -> cardAnnotationDataManager.getModificationDateById(contentId)
        ContentType.ACHIEVEMENTS -> achievementDataManager.getModificationDateById(contentId)
        ContentType.TELTETEC_PEN -> teltetecPenDataManager.getModificationDateById(contentId)

        // These types have no local date, so any server change listed for them becomes a GET job.
        ContentType.UNKNOWN,
        ContentType.JOSSO_INFO,
        ContentType.GDPR_STATUS,
        ContentType.CARD_HISTORY,
        ContentType.MEDIA_GET,
        ContentType.MEDIA_PUT,
        ContentType.USER_METRICS,
        ContentType.ACHIEVEMENTS_MEDIA,
        ContentType.ACHIEVEMENTS_GROUP,
        ContentType.ACHIEVEMENT_EVENT,
        ContentType.PURCHASES -> null
    }

    /**
     * The request starts from the user's last stored revision, which pullServerChanges advances
     * only after a successful save.
     */
    private suspend fun getServerJobs(userId: String, isPremiumUser: Boolean): SyncJobResponse {
        val request = SyncJobRequest(
            revisionFrom = userDataManager.getLastSyncRevision(userId),
            userId = userId,
            queryMode = when (isPremiumUser) {
                true -> SyncJobQueryMode.ALSO_GET_MY_SIDE_EFFECT_CHANGES
                false -> SyncJobQueryMode.ONLY_GET_PUBLISHER_MIGRATION_AND_RELATED_CHANGES
            },
        )

        return syncJobRemoteDataManager.getServerSyncJobChanges(request).content()
    }

    /**
     * The content type is read from the first job only, with no check that the rest match; an
     * empty list pairs with UNKNOWN.
     */
    fun getSyncJobsData(
        requestOperationType: RequestOperationType,
        contentOperationType: ContentOperationType,
    ): Pair<List<SyncJobData>, ContentType> {
        val syncJobs = syncJobDataManager.getSyncJobsData(requestOperationType, contentOperationType)

        return syncJobs to (syncJobs.firstOrNull()?.contentType ?: ContentType.UNKNOWN)
    }

    /**
     * Hands the jobs back to the job store, which decides what happens to failed jobs.
     */
    fun handleFailedJobs(jobs: List<SyncJobData>) = syncJobDataManager.handleFailedJobs(jobs)
}
