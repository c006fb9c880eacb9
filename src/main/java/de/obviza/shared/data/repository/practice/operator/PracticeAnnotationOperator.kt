/*
 * Saves a card's notes for practice, with one note for the question side and one for the answer
 * side. updateCardNote trims the note and works out which side it belongs to from the learning
 * direction. It then sends a note-added analytics event, checks the note against the card's text,
 * and merges it into the stored annotation or creates a new one. Results come back as a Result.
 * getAddNoteDataBundle only picks which of two given notes to show.
 */
package de.obviza.shared.data.repository.practice.operator

import de.obviza.data.CardAnnotationEntity
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.util.validator.AnnotationValidator
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.EventScreen
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.practice.common.PracticeCommonAddNoteComponentDataBundle
import de.obviza.shared.domain.res.TextRes

class PracticeAnnotationOperator internal constructor(
    private val cardDataManager: CardDataManager,
    private val cardAnnotationDataManager: CardAnnotationDataManager,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    private val annotationValidator: AnnotationValidator,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) {

    suspend fun updateCardNote(
        cardId: String,
        subjectId: String,
        isQuestion: Boolean,
        learningDirection: LearningDirection?,
        note: String,
        eventScreen: EventScreen,
    ) = runCatching {
        // The trimmed text is what gets both checked and stored, so "  hi " is saved as "hi".
        val finalAnnotation = note.trim()
        // The parameter is shadowed by the side where the note is stored. With OPPOSITE, a note
        // entered on the question face (isQuestion = true) goes to the answer annotation. null,
        // NORMAL and BOTH keep the side as passed. The analytics event and everything below use
        // this resolved side.
        val isQuestion = when (learningDirection) {
            null,
            LearningDirection.NORMAL,
            LearningDirection.BOTH -> isQuestion
            LearningDirection.OPPOSITE -> !isQuestion
        }
        analyticsManager.sendEvent(
            amplitudeEventProvider.getNoteAddedEvent(
                eventScreen = eventScreen,
                isQuestionNote = isQuestion,
            ),
        )
        // If the check throws, nothing is saved, and the exception reaches recoverCatching below.
        validateAnnotation(cardId, isQuestion, finalAnnotation)

        // When a stored annotation exists, only the resolved side is replaced and the other side
        // is kept. Otherwise a new entity is built with id equal to cardId, the other side null
        // and the current user as owner. getOrThrow turns a failed save into a failure of this
        // Result.
        cardAnnotationDataManager.getAnnotationByCardId(cardId).let { cardAnnotation ->
            cardAnnotation?.let {
                cardAnnotation.copy(
                    questionAnnotation = if (isQuestion) finalAnnotation else cardAnnotation.questionAnnotation,
                    answerAnnotation = if (!isQuestion) finalAnnotation else cardAnnotation.answerAnnotation,
                    modifiedOn = dateTimeManager.currentTimeInMillis(),
                )
            } ?: CardAnnotationEntity(
                id = cardId,
                cardId = cardId,
                subjectId = subjectId,
                questionAnnotation = if (isQuestion) finalAnnotation else null,
                answerAnnotation = if (!isQuestion) finalAnnotation else null,
                ownerId = appSettingsManager.requireCurrentUserId(),
                modifiedOn = dateTimeManager.currentTimeInMillis(),
            )
        }.run { cardAnnotationDataManager.updateCardNote(this).getOrThrow() }
    }.recoverCatching { error ->
        // Validation failures are mapped to a text resource; any other failure is passed on.
        if (error is ValidationException) {
            throw TextResException(
                text = TextRes.PracticeCardAnnotationViolationMsgSubtitle,
            )
        }
        throw error
    }

    fun getAddNoteDataBundle(
        isQuestion: Boolean,
        questionNote: String?,
        answerNote: String?,
    ) = runCatching {
        // The side is taken as given here, with no learning-direction flip, unlike updateCardNote.
        val annotation = if (isQuestion) questionNote else answerNote
        PracticeCommonAddNoteComponentDataBundle(
            isQuestion = isQuestion,
            currentNote = annotation,
        )
    }

    private fun validateAnnotation(cardId: String, isQuestion: Boolean, annotation: String) {
        // If no question and answer are found for the card, no check is made and the note is
        // accepted.
        cardDataManager.getCardQuestionAnswer(cardId)?.run {
            annotationValidator.checkOrThrow(
                question = question,
                answer = answer,
                questionAnnotation = if (isQuestion) annotation else null,
                answerAnnotation = if (!isQuestion) annotation else null,
            )
        }
    }
}
