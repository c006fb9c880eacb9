/*
 * Builds the practice screen's subject model, sends card content reports to a remote service, and
 * logs practice cancellation to analytics. The subject model is reactive: each item from the
 * subject data manager gets a cover path and an assessment flag, then goes through the mapper. A
 * card report resolves its optional names to strings and trims the user's text before the remote
 * call, and any failure comes back as a Result. A cancel event is built by the Amplitude event
 * provider and passed straight to the analytics manager.
 */
package de.obviza.shared.data.repository.practice

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.card.ReportCardRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.practice.PracticeSubjectModelMapper
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.repository.practice.PracticeRepository
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PracticeRepositoryImpl(
    private val subjectDataManager: SubjectDataManager,
    private val practiceSubjectModelMapper: PracticeSubjectModelMapper,
    private val reportCardRemoteDataManager: ReportCardRemoteDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val mediaDataManager: MediaDataManager,
    private val resourcesManager: ResourcesManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) : PracticeRepository {

    override fun getPracticeSubjectModelFlow(subjectId: String): Flow<PracticeCommonSubjectModel> {
        // The cover path and the assessment setting are read again for each subject item. A change
        // to the setting alone emits nothing until the subject flow emits again.
        return subjectDataManager.getPracticeSubjectInfoFlow(subjectId).map { subjectModel ->
            val imagePath = subjectModel.imageId
                ?.let { mediaDataManager.getSubjectCoverPathOrNull(subjectId, it) }
            // Assessment is supported only when the subject is relentless and the user setting is
            // on. The cover path stays null if the subject has no image id or the media manager
            // finds no path.
            practiceSubjectModelMapper.toModel(
                id = subjectId,
                name = subjectModel.name,
                owner = subjectModel.ownerId,
                coverPath = imagePath,
                secondaryLang = subjectModel.secondaryLang,
                isAssessmentSupported = subjectModel.relentless
                    && userSettingsManager.isAssessmentModeEnabled()
            )
        }
    }

    override suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: TextRes?,
        unitName: TextRes?,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String
    ): Result<Unit> = runCatching {
        // Null subject or unit names are sent as empty strings. The message and user answer are
        // trimmed, but the question and answer HTML are passed unchanged.
        reportCardRemoteDataManager.reportCardContent(
            message = message.trim(),
            subjectId = subjectId,
            subjectName = subjectName?.let { resourcesManager.getString(it) }.orEmpty(),
            unitName = unitName?.let { resourcesManager.getString(it) }.orEmpty(),
            unitId = unitId,
            question = question,
            answer = answer,
            userAnswer = userAnswer.trim(),
            cardId = cardId,
        )
    }

    override fun logEventCancelPractice(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ) {
        // The provider turns the mode, card count and directions into an event, which is sent
        // right away.
        analyticsManager.sendEvent(
            amplitudeEventProvider.getPracticeCancelEvent(
                practiceMode = practiceMode,
                cardsCount = cardsCount,
                learningDirections = learningDirections
            )
        )
    }
}
