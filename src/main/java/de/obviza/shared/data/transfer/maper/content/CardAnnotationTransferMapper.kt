package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.CardAnnotationEntity
import de.obviza.shared.domain.transfer.model.content.CardAnnotationTransferModel

/**
 * Mapper for [CardAnnotationTransferModel] instances to database entities.
 */
class CardAnnotationTransferMapper {

    /**
     * Performs mapping of [CardAnnotationTransferModel] to [CardAnnotationEntity].
     */
    fun toEntity(model: CardAnnotationTransferModel) = CardAnnotationEntity(
        id = model.cardId,
        cardId = model.cardId,
        subjectId = model.subjectId,
        questionAnnotation = model.questionAnnotation,
        answerAnnotation = model.answerAnnotation,
        ownerId = model.ownerId,
        modifiedOn = model.modifiedOn
    )
}
