/*
 * Defines the contract for a memorizing session over a subject's cards. Flows carry the session
 * metadata, the current card, settings, audio to auto-play and the subject model. Commands drive
 * the session: loadCardData starts it from a subject, chosen card ids, a direction and a practice
 * type, and loadNextCard and showAnswer then step it without returning data. Further calls handle
 * notes, audio, content reports and assessment. The get...DataBundle calls build payloads for
 * follow-up components, and every call wraps its outcome in a Result.
 */
package de.obviza.shared.domain.data_store.practice.memorize

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface MemorizingDataStore {
    fun getMemorizingOptionsDataBundle(subject: PracticeCommonSubjectModel): Result<DataBundle>
    fun getMemorizingMetadataFlow(): Flow<MemorizingMetadataModel>
    fun getCardDataFlow(): Flow<MemorizingCardModel>
    fun getSettingsDataFlow(): Flow<MemorizingSettingsModel>
    fun getAutoPlayAudioFlow(): Flow<PracticeAudioModel>
    fun getRemainingMemorizingCardIdList(): Result<List<String>>
    fun getPracticeSubjectModelFlow(subjectId: String): Flow<PracticeCommonSubjectModel>

    /**
     * Returns only Result<Unit>, so the loaded cards are not handed back here. Callers see them
     * through the card and metadata flows.
     */
    suspend fun loadCardData(
        subjectId: String,
        selectedCardsIds: List<String>,
        learningDirection: LearningDirection,
        practiceType: PracticeType
    ): Result<Unit>

    /**
     * Is synchronous and returns no card, so the next card has to be read from getCardDataFlow.
     */
    fun loadNextCard(): Result<Unit>

    fun showAnswer(): Result<Unit>

    /**
     * Identifies the note by card, subject and learning direction, with isQuestion selecting the
     * side it belongs to.
     */
    suspend fun updateCardNote(
        cardId: String,
        subjectId: String,
        isQuestion: Boolean,
        learningDirection: LearningDirection,
        note: String
    ): Result<Unit>

    suspend fun invertAutoPlayAudioSetting(): Result<Unit>

    suspend fun playAudio(audio: PracticeAudioModel): Result<Unit>

    fun releaseAudio(): Result<Unit>

    suspend fun addCardForPracticeAssessment(): Result<Unit>

    fun getReportContentDataBundle(): Result<DataBundle>

    suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: TextRes,
        unitName: TextRes,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String
    ): Result<Unit>

    /**
     * Receives both current notes plus isQuestion, so the bundle can hold either side's text.
     */
    fun getAddNoteDataBundle(isQuestion: Boolean, questionNote: String, answerNote: String): Result<DataBundle>
    fun getImageOverviewDataBundle(
        image: ImageResType?
    ): Result<DataBundle>

    fun getCancelMemorizingDataBundle(): Result<DataBundle>
    fun getFinishMemorizingDataBundle(subjectId: String): Result<DataBundle>
    fun getSkipAssessmentMemorizingDataBundle(subjectId: String): Result<DataBundle>
    /**
     * Takes plain strings and a count rather than enums, so the caller formats the practice mode
     * and directions before logging.
     */
    fun logEventCancelPractice(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ): Result<Unit>
}
