/*
 * Assembles card data in three shapes: the network input DTO, a summary record that adds owner and
 * language fields, and the stored card entity. The two input builders accept nullable values from
 * editing. When no id is passed they give a new card a random UUID, and they substitute
 * emptyString() for a missing question or answer while leaving the notes nullable. The entity
 * builder takes every value already resolved.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.CardEntity
import de.obviza.data.InputCardSummaryInfo
import de.obviza.shared.data.net.user.dto.common.InputCardInfoDto
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.extension.emptyString

class CardFactory {

    /**
     * A null cardId means a new card, and each call then draws a different UUID, so callers must
     * reuse the returned id to tie later records to the same card.
     */
    fun generateInputCardInfo(
        cardId: String?,
        subjectId: String,
        unitId: String,
        question: String?,
        answer: String?,
        questionNote: String?,
        answerNote: String?
    ): InputCardInfoDto = InputCardInfoDto(
        id = cardId ?: randomUUID(),
        subjectId = subjectId,
        unitId = unitId,
        question = question ?: emptyString(),
        answer = answer ?: emptyString(),
        questionAnnotation = questionNote,
        answerAnnotation = answerNote
    )

    fun generateInputCardSummaryInfo(
        subjectId: String,
        unitId: String,
        cardId: String?,
        question: String?,
        answer: String?,
        ownerId: String,
        questionLanguage: String,
        answerLanguage: String,
        questionNote: String?,
        answerNote: String?,
        subjectOwnerId: String
    ): InputCardSummaryInfo = InputCardSummaryInfo(
        id = cardId ?: randomUUID(),
        subjectId = subjectId,
        unitId = unitId,
        question = question ?: emptyString(),
        answer = answer ?: emptyString(),
        questionAnnotation = questionNote,
        answerAnnotation = answerNote,
        ownerId = ownerId,
        subjectOwnerId = subjectOwnerId,
        questionLanguage = questionLanguage,
        answerLanguage = answerLanguage
    )

    fun generateCard(
        cardId: String,
        subjectId: String,
        unitId: String,
        questionAnswerId: String,
        question: String,
        answer: String,
        ownerId: String,
        plainAnswer: String,
        plainQuestion: String,
        modificationDate: Long,
        swappable: Boolean,
        questionExample: String?,
        answerExample: String?,
        questionTranscription: String?,
        answerTranscription: String?,
        cardOrder: Int,
    ): CardEntity {
        // Arguments are positional in the entity's column order, which differs from the parameter
        // order, and cardOrder is widened to Long for its column.
        return CardEntity(
            cardId,
            questionAnswerId,
            question,
            answer,
            plainQuestion,
            plainAnswer,
            questionExample,
            answerExample,
            questionTranscription,
            answerTranscription,
            swappable,
            cardOrder.toLong(),
            subjectId,
            unitId,
            modificationDate,
            ownerId
        )
    }
}
