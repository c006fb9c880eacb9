/*
 * Saves a user's note on either the question side or the answer side of a card. updateCardNote
 * trims the note and checks it against the card's question and answer through validateAnnotation.
 * It then either changes one side of the card's existing annotation or builds a new annotation,
 * and passes the result to the data manager. Any failure comes back inside the Result, and a
 * validation failure is replaced by a TextResException that carries a user-facing message.
 */
package de.obviza.shared.data.repository

import de.obviza.data.CardAnnotationEntity
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.util.validator.AnnotationValidator
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.repository.AnnotationRepository
import de.obviza.shared.domain.res.TextRes

class AnnotationRepositoryImpl internal constructor(
    private val cardDataManager: CardDataManager,
    private val cardAnnotationDataManager: CardAnnotationDataManager,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager,
    private val annotationValidator: AnnotationValidator,
) : AnnotationRepository {

    override suspend fun updateCardNote(
        cardId: String,
        subjectId: String,
        isQuestion: Boolean,
        note: String
    ): Result<Unit> = runCatching {
        // The note is trimmed before validation so that the text that is checked is the same text
        // that is stored.
        val currentNote = note.trim()
        validateAnnotation(cardId, isQuestion, currentNote)

        // When an annotation already exists, only the side chosen by isQuestion is replaced and
        // the other side keeps its stored text. For example, editing the answer leaves
        // questionAnnotation unchanged.
        val annotationEntity = cardAnnotationDataManager.getAnnotationByCardId(cardId)?.run {
            copy(
                questionAnnotation = if (isQuestion) currentNote else questionAnnotation,
                answerAnnotation = if (isQuestion) answerAnnotation else currentNote,
                modifiedOn = dateTimeManager.currentTimeInMillis()
            )
        } ?: run {
            // A new annotation uses cardId as its id, and the side that is not being edited starts
            // as null.
            CardAnnotationEntity(
                id = cardId,
                cardId = cardId,
                subjectId = subjectId,
                questionAnnotation = if (isQuestion) currentNote else null,
                answerAnnotation = if (isQuestion) null else currentNote,
                ownerId = appSettingsManager.requireCurrentUserId(),
                modifiedOn = dateTimeManager.currentTimeInMillis()
            )
        }

        // getOrThrow turns a failed save into an exception inside runCatching, so recoverCatching
        // below receives it like any other failure.
        cardAnnotationDataManager.updateCardNote(annotationEntity).getOrThrow()
    }.recoverCatching { exception ->
        // Validation failures become a user-facing message; any other failure is passed on
        if (exception is ValidationException) {
            throw TextResException(text = TextRes.PracticeCardAnnotationViolationMsgSubtitle)
        }
        throw exception
    }

    private fun validateAnnotation(cardId: String, isQuestion: Boolean, note: String) {
        // When no question and answer are found for the card, no check runs and the note goes on
        // to be saved.
        cardDataManager.getCardQuestionAnswer(cardId)?.let { cardQuestionAnswerInfo ->
            annotationValidator.checkOrThrow(
                question = cardQuestionAnswerInfo.question,
                answer = cardQuestionAnswerInfo.answer,
                questionAnnotation = if (isQuestion) note else null,
                answerAnnotation = if (isQuestion) null else note
            )
        }
    }
}
