package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.TestCardEntity
import de.obviza.shared.domain.transfer.model.content.TestCardTransferModel

/**
 * Mapper for [TestCardTransferModel] instances to database entities.
 */
class TestCardTransferMapper {

    /**
     * Performs mapping of [TestCardTransferModel] to [TestCardEntity].
     */
    fun toEntity(model: TestCardTransferModel) = TestCardEntity(
        id = model.cardId + model.testId,
        cardId = model.cardId,
        cardOwnerId = model.cardOwnerId,
        testId = model.testId
    )
}
