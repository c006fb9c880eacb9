package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.TestCardEntity
import de.obviza.shared.data.db.factory.TestCardFactory
import de.obviza.shared.domain.transfer.model.content.TestCardTransferModel

/**
 * Mapper for [TestCardTransferModel] instances to database entities.
 */
class TestCardTransferMapper {

    /**
     * Performs mapping of [TestCardTransferModel] to [TestCardEntity].
     */
    fun toEntity(model: TestCardTransferModel): TestCardEntity = TestCardFactory().generateTestCard(
        testId = model.testId,
        cardId = model.cardId,
        cardOwnerId = model.cardOwnerId
    )
}
