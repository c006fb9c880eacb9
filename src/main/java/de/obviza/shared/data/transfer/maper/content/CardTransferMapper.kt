package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.CardEntity
import de.obviza.shared.domain.transfer.model.content.CardTransferModel

/**
 * Mapper for [CardTransferModel] instances to database entities.
 */
class CardTransferMapper {

    /**
     * Performs mapping of [CardTransferModel] to [CardEntity].
     */
    fun toEntity(model: CardTransferModel) = CardEntity(
        id = model.id,
        questionAnswerId = model.questionAnswerId,
        question = model.question,
        answer = model.answer,
        plainQuestion = model.plainQuestion,
        plainAnswer = model.plainAnswer,
        questionExample = model.questionExample,
        answerExample = model.answerExample,
        questionTranscription = model.questionTranscription,
        answerTranscription = model.answerTranscription,
        swappable = model.swappable,
        cardOrder = model.cardOrder?.toLong() ?: 0L,
        subjectId = model.subjectId,
        unitId = model.unitId,
        modifiedOn = model.modifiedOn?.toLong() ?: 0L,
        ownerId = model.ownerId
    )
}
