package de.obviza.shared.data.processor.handler

import de.obviza.shared.data.processor.AchievementEventProcessor
import de.obviza.shared.data.processor.AchievementGroupProcessor
import de.obviza.shared.data.processor.AchievementMediaProcessor
import de.obviza.shared.data.processor.AchievementProcessor
import de.obviza.shared.data.processor.AnnotationProcessor
import de.obviza.shared.data.processor.CardHistoryProcessor
import de.obviza.shared.data.processor.CardLearningProgressProcessor
import de.obviza.shared.data.processor.CardMetadataProcessor
import de.obviza.shared.data.processor.CardProcessor
import de.obviza.shared.data.processor.GdprStatusProcessor
import de.obviza.shared.data.processor.JossoInfoProcessor
import de.obviza.shared.data.processor.MediaGetProcessor
import de.obviza.shared.data.processor.MediaPutProcessor
import de.obviza.shared.data.processor.PreferencesProcessor
import de.obviza.shared.data.processor.PurchaseProcessor
import de.obviza.shared.data.processor.TeltetecPenProcessor
import de.obviza.shared.data.processor.SubjectMetadataProcessor
import de.obviza.shared.data.processor.SubjectProcessor
import de.obviza.shared.data.processor.SyncJobProcessor
import de.obviza.shared.data.processor.TestProcessor
import de.obviza.shared.data.processor.TestResultProcessor
import de.obviza.shared.data.processor.UnitProcessor
import de.obviza.shared.data.processor.UnknownContentProcessor
import de.obviza.shared.data.processor.UserMetricPreferencesProcessor
import de.obviza.shared.data.processor.UserMetricProcessor
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.processor.Processor
import de.obviza.shared.domain.processor.ProcessorsHandler
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Routes each batch of sync jobs to the processor for its content type. The four sync passes
 * differ only in their request/content operation pair and the processor method they call.
 */
class ProcessorsHandlerImpl(
    private val unknownContentProcessor: UnknownContentProcessor,
    private val syncJobProcessor: SyncJobProcessor,
    private val jossoInfoProcessor: JossoInfoProcessor,
    private val preferencesProcessor: PreferencesProcessor,
    private val subjectProcessor: SubjectProcessor,
    private val subjectMetadataProcessor: SubjectMetadataProcessor,
    private val unitProcessor: UnitProcessor,
    private val cardLearningProgressProcessor: CardLearningProgressProcessor,
    private val cardMetadataProcessor: CardMetadataProcessor,
    private val cardProcessor: CardProcessor,
    private val testProcessor: TestProcessor,
    private val testResultProcessor: TestResultProcessor,
    private val annotationProcessor: AnnotationProcessor,
    private val cardHistoryProcessor: CardHistoryProcessor,
    private val mediaGetProcessor: MediaGetProcessor,
    private val mediaPutProcessor: MediaPutProcessor,
    private val gdprStatusProcessor: GdprStatusProcessor,
    private val userMetricProcessor: UserMetricProcessor,
    private val userMetricPreferencesProcessor: UserMetricPreferencesProcessor,
    private val achievementProcessor: AchievementProcessor,
    private val achievementGroupProcessor: AchievementGroupProcessor,
    private val achievementMediaProcessor: AchievementMediaProcessor,
    private val achievementEventProcessor: AchievementEventProcessor,
    private val purchaseProcessor: PurchaseProcessor,
    private val teltetecPenProcessor: TeltetecPenProcessor,
) : ProcessorsHandler {

    // Delegates directly to syncJobProcessor with no routing by content type.
    override suspend fun pullServerJobs(): Result<Unit> =
        syncJobProcessor.pullServerChanges()

    // Each pass handles the jobs of one content type, then recurses until no jobs are left.
    override suspend fun clearLocalData(): Result<Unit> = runCatching {
        // Each call returns the jobs for a single content type, together with that type, so every
        // pass runs one processor.
        val (jobs, targetContentType) = syncJobProcessor.getSyncJobsData(
            RequestOperationType.GET,
            ContentOperationType.DELETE,
        )
        // An empty batch ends the recursion with success. The loop stops only once getSyncJobsData
        // returns no jobs.
        if (jobs.isNotEmpty()) {
            // A processor that throws or returns a failed Result is caught here, so one bad content
            // type never aborts the sweep. Its whole batch then counts as failed, as the processors'
            // own fallbacks count it, so the next pass does not fetch the same jobs again.
            val failedJobs = runCatching {
                getProcessor(targetContentType).clearLocalDataAndReturnFailedJobs(jobs).getOrThrow()
            }.getOrDefault(jobs)
            // A stopped sync (a logout, a lost network) ends the sweep here: the processor has
            // counted its cancelled batch as failed, and its jobs and the rest stay pending.
            currentCoroutineContext().ensureActive()
            syncJobProcessor.handleFailedJobs(failedJobs)
            // The Result of the recursive call is dropped, and each call catches its own errors. A
            // later pass that fails therefore still leaves this call reporting success. Only a
            // throw from getSyncJobsData in this pass, from handleFailedJobs, or a stop, marks it
            // failed.
            clearLocalData()
        }
    }

    // Same loop as clearLocalData, for GET with CREATE_UPDATE jobs.
    override suspend fun getServerChanges(): Result<Unit> = runCatching {
        val (jobs, targetContentType) = syncJobProcessor.getSyncJobsData(
            RequestOperationType.GET,
            ContentOperationType.CREATE_UPDATE,
        )
        if (jobs.isNotEmpty()) {
            val failedJobs = runCatching {
                getProcessor(targetContentType).getServerChangesAndReturnFailedJobs(jobs).getOrThrow()
            }.getOrDefault(jobs)
            currentCoroutineContext().ensureActive()
            syncJobProcessor.handleFailedJobs(failedJobs)
            getServerChanges()
        }
    }

    // Same loop, for PUT with CREATE_UPDATE jobs, pushing local edits to the server. A failed
    // pass ends the loop with that failure and leaves its jobs pending for the next sync.
    override suspend fun putLocalChanges(): Result<Unit> = runCatching {
        val (jobs, targetContentType) = syncJobProcessor.getSyncJobsData(
            RequestOperationType.PUT,
            ContentOperationType.CREATE_UPDATE,
        )
        if (jobs.isNotEmpty()) {
            val failedJobs = getProcessor(targetContentType).putLocalChangesAndReturnFailedJobs(jobs).getOrThrow()
            currentCoroutineContext().ensureActive()
            syncJobProcessor.handleFailedJobs(failedJobs)
            putLocalChanges().getOrThrow()
        }
    }

    // Same loop as putLocalChanges, for PUT with DELETE jobs.
    override suspend fun putDelete(): Result<Unit> = runCatching {
        val (jobs, targetContentType) = syncJobProcessor.getSyncJobsData(
            RequestOperationType.PUT,
            ContentOperationType.DELETE,
        )
        if (jobs.isNotEmpty()) {
            val failedJobs = getProcessor(targetContentType).putDeleteAndReturnFailedJobs(jobs).getOrThrow()
            currentCoroutineContext().ensureActive()
            syncJobProcessor.handleFailedJobs(failedJobs)
            putDelete().getOrThrow()
        }
    }

    // Content types without their own branch fall back to unknownContentProcessor, so the lookup
    // never throws.
    private fun getProcessor(contentType: ContentType): Processor =
        when (contentType) {
            ContentType.JOSSO_INFO -> jossoInfoProcessor
            ContentType.PREFERENCES -> preferencesProcessor
            ContentType.SUBJECT_CONTENT -> subjectProcessor
            ContentType.SUBJECT_METADATA -> subjectMetadataProcessor
            ContentType.UNIT_CONTENT -> unitProcessor
            ContentType.CARD_LEARNING_PROGRESS -> cardLearningProgressProcessor
            ContentType.CARD_METADATA -> cardMetadataProcessor
            ContentType.CARD_CONTENT -> cardProcessor
            ContentType.CARDS_TEST -> testProcessor
            ContentType.CARDS_TEST_RESULT -> testResultProcessor
            ContentType.ANNOTATION -> annotationProcessor
            ContentType.CARD_HISTORY -> cardHistoryProcessor
            ContentType.MEDIA_PUT -> mediaPutProcessor
            ContentType.MEDIA_GET -> mediaGetProcessor
            ContentType.GDPR_STATUS -> gdprStatusProcessor
            ContentType.USER_METRICS -> userMetricProcessor
            ContentType.USER_METRIC_PREFERENCES -> userMetricPreferencesProcessor
            ContentType.ACHIEVEMENTS -> achievementProcessor
            ContentType.ACHIEVEMENTS_GROUP -> achievementGroupProcessor
            ContentType.ACHIEVEMENTS_MEDIA -> achievementMediaProcessor
            ContentType.ACHIEVEMENT_EVENT -> achievementEventProcessor
            ContentType.PURCHASES -> purchaseProcessor
            ContentType.TELTETEC_PEN -> teltetecPenProcessor
            else -> unknownContentProcessor
    }
}
