/*
 * Builds what the intermediate subject screen shows by combining subject, card, media, achievement
 * and settings data into models and data bundles. The subject flow turns each emitted subject row
 * into a model with a cover path, a due-card count from the card manager and an assessment flag.
 * Three methods decide library access by the same two checks in the same order: first practice
 * finished, then parental library access, with the first failing check choosing the message. The
 * non-flow methods wrap their work in runCatching, so a thrown exception comes back as a failed
 * Result instead of propagating.
 */
package de.obviza.shared.data.data_store.intermidiate

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.mapper.intermediate.IntermediateSubjectModelMapper
import de.obviza.shared.domain.data_store.intermidiate.IntermediateDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.intermediate.IntermediateSubjectModel
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class IntermediateDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val dateTimeManager: DateTimeManager,
    private val phaseDataManager: PhaseDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val achievementDataManager: AchievementDataManager,
    private val intermediateSubjectModelMapper: IntermediateSubjectModelMapper,
    private val subjectMetadataDataManager: SubjectMetadataDataManager,
    private val mediaDataManager: MediaDataManager,
    private val cardManager: CardManager,
    private val appSettingsManager: AppSettingsManager
) : IntermediateDataStore {

    /**
     * The current time, max phase and enforce-repetition setting are read once, when the flow is
     * built, so a long-lived collector keeps querying with those values; only the settings read
     * inside map are read again for each emitted row.
     */
    override fun getIntermediateSubjectModelFlow(
        subjectId: String
    ): Flow<IntermediateSubjectModel> = subjectDataManager.getIntermediateSubjectListDataFlow(
        currentTime = dateTimeManager.currentTimeInMillis(),
        maxPhase = phaseDataManager.getMaxPhase(),
        subjectId = subjectId,
        isEnforceCardRepetition = userSettingsManager.isEnforceCardRepetition,
    ).map { row ->
        val mediaPathOrNull = row.imageId?.let { imageId ->
            mediaDataManager.getSubjectCoverPathOrNull(subjectId, imageId)
        }

        // Only the first component of the returned value is used, and it replaces the row's raw
        // due counter in the model; the practice limit setting is read again for every row.
        val (dueCardsQty) = cardManager.getDueCardsCountWithLimit(
            practicedToday = row.practicedToday.toInt(),
            dueCards = row.dueCardsCounter.toInt(),
            tthLimit = userSettingsManager.practiceTthLimit
        )

        // Assessment is on only when the row is relentless and assessment mode is enabled, so
        // turning the setting off hides it for every subject.
        val isTthActive = row.relentless && userSettingsManager.isAssessmentModeEnabled

        intermediateSubjectModelMapper.toModel(
            dataModel = row,
            dueCardsCount = dueCardsQty,
            isAssessment = isTthActive,
            coverPath = mediaPathOrNull
        )
    }

    /**
     * A new value appears only when the achievement flow emits; the parental setting is sampled at
     * that moment, so changing the setting alone pushes nothing to collectors.
     */
    override fun getLibraryUnlockedDataFlow(): Flow<Boolean> =
        achievementDataManager.getFirstPracticeFinishedDataFlow().map { isFirstPracticeFinished ->
            val isLibraryAccessEnabled = userSettingsManager.isParentSettingsLibraryAccessEnabled
            isFirstPracticeFinished && isLibraryAccessEnabled
        }

    override fun getLibraryDataBundle(subjectId: String): Result<DataBundle> = runCatching {
        val isFirstPracticeFinished = achievementDataManager.isFirstPracticeFinished()
        val isLibraryAccessEnabled = userSettingsManager.isParentSettingsLibraryAccessEnabled
        // The order decides the message: if the first practice is unfinished and access is also
        // disabled, the user sees the finish-first-practice message, not the parental one.
        when {
            !isFirstPracticeFinished -> MessageInfoDataBundle(
                message = MessageInfo(
                    title = TextRes.IntermediateLibraryMessageFinishFirstPracticeTitle,
                    subtitle = null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )

            !isLibraryAccessEnabled -> MessageInfoDataBundle(
                message = MessageInfo(
                    title = TextRes.IntermediateLibraryMessageRestrictedByParentsTitle,
                    subtitle = null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )

            else -> LibraryDataBundle(subjectId = subjectId)
        }
    }

    /**
     * When the reports are unlocked, any exception from the owner lookup or the current user id
     * call is caught by runCatching and returned as a failed Result.
     */
    override suspend fun getReportsDataBundle(
        subjectId: String,
        reportsUnlocked: Boolean
    ): Result<DataBundle> = runCatching {
        if (reportsUnlocked) {
            ReportsDataBundle(
                subjectId = subjectId,
                subjectOwnerId = subjectMetadataDataManager.getOwnerId(subjectId),
                userId = appSettingsManager.requireCurrentUserId()
            )
        } else {
            // The locked state carries only a subtitle and a null title, unlike the library
            // messages, which set a title and no subtitle.
            MessageInfoDataBundle(
                message = MessageInfo(
                    title = null,
                    subtitle = TextRes.IntermediateMsgReportsLockedSubtitle,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
    }

    /**
     * This uses the same checks and order as getLibraryDataBundle. A success holding null means
     * the library is not locked, so callers must tell that apart from a failed Result.
     */
    override fun getLibraryLockMessage(): Result<MessageInfo?> = runCatching {
        val isFirstPracticeFinished = achievementDataManager.isFirstPracticeFinished()
        val isLibraryAccessEnabled = userSettingsManager.isParentSettingsLibraryAccessEnabled
        val title = when {
            !isFirstPracticeFinished -> TextRes.IntermediateLibraryMessageFinishFirstPracticeTitle
            !isLibraryAccessEnabled -> TextRes.IntermediateLibraryMessageRestrictedByParentsTitle
            else -> null
        }
        title?.let {
            MessageInfo(
                title = it,
                subtitle = null,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.DEFAULT
            )
        }
    }
}
