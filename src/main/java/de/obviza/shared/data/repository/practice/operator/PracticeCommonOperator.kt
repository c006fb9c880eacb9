/*
 * Builds practice-screen data for a subject and its cards. It maps the subject info flow into a
 * subject model with an optional local cover path. It also turns the audio and image references
 * that cardManager pulls from a card's question and answer text into sources that can be played or
 * shown. Audio prefers a local media path and falls back to a remote URL, so every extracted audio
 * yields a model, while images without a local path are dropped. The data-bundle and analytics
 * methods wrap their work in Result, so thrown exceptions come back as failures instead of
 * propagating.
 */
package de.obviza.shared.data.repository.practice.operator

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.mapper.practice.PracticeSubjectModelMapper
import de.obviza.shared.data.mapper.practice.practice.PracticeAudioModelMapper
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.practice.common.PracticeCommonImageOverviewComponentDataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PracticeCommonOperator(
    private val subjectDataManager: SubjectDataManager,
    private val practiceSubjectModelMapper: PracticeSubjectModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val cardRemoteDataManager: CardRemoteDataManager,
    private val practiceAudioModelMapper: PracticeAudioModelMapper,
    private val cardManager: CardManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) {
    fun getPracticeSubjectModelFlow(
        subjectId: String,
    ): Flow<PracticeCommonSubjectModel> {
        // Each upstream emission is mapped on its own, so the cover lookup and the assessment
        // setting are re-read every time subject info changes.
        return subjectDataManager
            .getPracticeSubjectInfoFlow(
                subjectId = subjectId
            )
            .map { subjectInfo ->
                // local image path
                val localImagePath = subjectInfo.imageId?.let {
                    // Runs only when the subject has an image id; coverPath stays null when there
                    // is no id or the lookup finds nothing.
                    mediaDataManager.getSubjectCoverPathOrNull(subjectId, it)
                }

                practiceSubjectModelMapper.toModel(
                    id = subjectId,
                    name = subjectInfo.name,
                    owner = subjectInfo.ownerId,
                    coverPath = localImagePath,
                    secondaryLang = subjectInfo.secondaryLang,
                    isAssessmentSupported = subjectInfo.relentless && userSettingsManager.isAssessmentModeEnabled(),
                )
            }
    }

    /**
     * Any exception from building the bundle is returned as a failed Result rather than thrown.
     */
    fun getImageOverviewDataBundle(image: ImageResType): Result<PracticeCommonImageOverviewComponentDataBundle> {
        return kotlin.runCatching {
            PracticeCommonImageOverviewComponentDataBundle(image)
        }
    }

    fun logEventCancelPractice(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String,
    ): Result<Unit> {
        // A failure while building or sending the cancel event is captured in the Result, so
        // callers can ignore it without crashing the cancel flow.
        return runCatching {
            analyticsManager.sendEvent(
                amplitudeEventProvider.getPracticeCancelEvent(
                    practiceMode,
                    cardsCount,
                    learningDirections,
                )
            )
        }
    }

    fun getCardQuestionAnswerAudios(
        learningDirection: LearningDirection,
        subjectId: String,
        cardId: String,
        question: String,
        answer: String,
    ): Pair<List<PracticeAudioModel>, List<PracticeAudioModel>> {
        // The first list holds the question-side references and the second the answer-side ones,
        // as cardManager splits them for the given learning direction.
        val (questionAudios, answerAudios) = cardManager.getCardQuestionAnswerAudios(
            learningDirection,
            question,
            answer,
        )

        // Input order is kept. For example, with two question audios where only the first is
        // stored locally, the result is the local path followed by the remote URL. audioId
        // receives this path or URL, not the raw reference.
        val questionAudiosResult = questionAudios.map { questionAudio ->
            val audioPath = mediaDataManager.getCardMediaPathOrNull(
                subjectId,
                cardId,
                questionAudio,
                isAudioFile = true
            ) ?: cardRemoteDataManager.getCardAudioUrl(questionAudio)

            practiceAudioModelMapper.toModel(
                audioId = audioPath,
                isQuestion = true,
            )
        }

        // Same resolution as the question side, with local path first and remote URL second, but
        // the models are marked as answer audio.
        val answerAudiosResult = answerAudios.map {
            val audioPath = mediaDataManager.getCardMediaPathOrNull(
                subjectId,
                cardId,
                it,
                isAudioFile = true,
            )
                ?: cardRemoteDataManager.getCardAudioUrl(it)

            practiceAudioModelMapper.toModel(
                audioId = audioPath,
                isQuestion = false,
            )
        }

        return questionAudiosResult to answerAudiosResult
    }

    fun getCardQuestionAnswerImages(
        learningDirection: LearningDirection,
        subjectId: String,
        cardId: String,
        question: String,
        answer: String
    ): Pair<List<ImageResType>, List<ImageResType>> {
        val (questionImages, answerImages) = cardManager.getCardQuestionAnswerImages(
            learningDirection,
            question,
            answer
        )

        // mapNotNull drops references with no local file, so three references with one not
        // downloaded yield two images. Unlike audio, there is no remote fallback.
        val questionImagesResult = questionImages.mapNotNull {
            val imagePath = mediaDataManager.getCardMediaPathOrNull(
                subjectId,
                cardId,
                it,
                isAudioFile = false,
            )
            // The local path is wrapped as a raw image resource.
            imagePath?.let { path -> ImageRes.Raw(path) }
        }

        val answerImagesResult = answerImages.mapNotNull {
            val imagePath = mediaDataManager.getCardMediaPathOrNull(
                subjectId,
                cardId,
                it,
                isAudioFile = false,
            )
            imagePath?.let { path -> ImageRes.Raw(path) }
        }

        return questionImagesResult to answerImagesResult
    }
}
