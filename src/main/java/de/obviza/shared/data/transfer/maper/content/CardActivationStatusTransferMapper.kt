package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.CardActivationStatusEntity
import de.obviza.shared.domain.transfer.model.content.CardActivationStatusTransferModel

/**
 * Mapper for [CardActivationStatusTransferModel] instances to database entities.
 */
class CardActivationStatusTransferMapper {

    /**
     * Performs mapping of [CardActivationStatusTransferModel] to [CardActivationStatusEntity].
     */
    fun toEntity(model: CardActivationStatusTransferModel) = CardActivationStatusEntity(
        id = model.questionAnswerId,
        cardId = model.cardId,
        learningDirection = model.learningDirection,
        questionAnswerId = model.questionAnswerId,
        active = model.active,
        activePreviously = model.activePreviously,
        cardOwnerId = model.cardOwnerId,
        practicedDate = model.practicedDate?.toLong() ?: 0L,
        subjectId = model.subjectId,
        subjectOwnerId = model.subjectOwnerId,
        modifiedOn = model.modifiedOn,
        shouldRepeat = model.shouldRepeat,
        ownerId = model.ownerId
    )
}
