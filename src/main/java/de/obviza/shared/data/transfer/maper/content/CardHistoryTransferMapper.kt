package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.CardHistoryEntity
import de.obviza.shared.domain.transfer.model.content.CardHistoryTransferModel

/**
 * Mapper for [CardHistoryTransferModel] instances to database entities.
 */
class CardHistoryTransferMapper {

    /**
     * Performs mapping of [CardHistoryTransferModel] to [CardHistoryEntity].
     */
    fun toEntity(model: CardHistoryTransferModel) = CardHistoryEntity(
        id = model.id,
        cardId = model.cardId,
        questionAnswerId = model.questionAnswerId,
        subjectId = model.subjectId,
        dueDate = model.dueDate?.toLong() ?: 0L,
        newPhase = model.newPhase?.toInt() ?: 1,
        oldPhase = model.oldPhase?.toInt() ?: 1,
        studentAnswer = model.studentAnswer,
        changeReason = model.changeReason,
        learningDirection = model.learningDirection,
        inputType = model.inputType,
        learningProgressNormal = model.learningProgressNormal,
        learningProgressOpposite = model.learningProgressOpposite,
        cardMetadata = model.cardMetadata,
        eventTime = model.eventTime?.toLong() ?: 0L,
        ownerId = model.ownerId,
        modifiedOn = model.modifiedOn ?: 0L,
        practiceSessionId = model.practiceSessionId
    )
}
