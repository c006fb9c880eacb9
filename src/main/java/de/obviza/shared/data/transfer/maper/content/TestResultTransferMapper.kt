package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.TestResultEntity
import de.obviza.shared.domain.transfer.model.content.TestResultTransferModel

/**
 * Mapper for [TestResultTransferModel] instances to database entities.
 */
class TestResultTransferMapper {

    /**
     * Performs mapping of [TestResultTransferModel] to [TestResultEntity].
     */
    fun toEntity(model: TestResultTransferModel) = TestResultEntity(
        id = model.id,
        testId = model.testId,
        cardsAnsweredRight = model.cardsAnsweredRight,
        cardsPracticed = model.cardsPracticed,
        testDate = model.testDate,
        ownerId = model.ownerId,
        modifiedOn = model.modifiedOn
    )
}
