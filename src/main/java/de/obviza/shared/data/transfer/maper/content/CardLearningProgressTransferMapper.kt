package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.CardLearningProgressEntity
import de.obviza.shared.domain.transfer.model.content.CardLearningProgressTransferModel

/**
 * Mapper for [CardLearningProgressTransferModel] instances to database entities.
 */
class CardLearningProgressTransferMapper {

    /**
     * Performs mapping of [CardLearningProgressTransferModel] to [CardLearningProgressEntity].
     */
    fun toEntity(model: CardLearningProgressTransferModel) = CardLearningProgressEntity(
        id = model.questionAnswerId,
        questionAnswerId = model.questionAnswerId,
        dueDate = model.dueDate?.toLong() ?: 0L,
        practicedDate = model.practicedDate,
        phase = model.phase,
        ownerId = model.ownerId,
        modifiedOn = model.modifiedOn,
        repeatDate = 0L
    )
}
