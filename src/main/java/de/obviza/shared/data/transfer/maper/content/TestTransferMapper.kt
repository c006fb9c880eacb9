package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.TestEntity
import de.obviza.shared.domain.transfer.model.content.TestTransferModel

/**
 * Mapper for [TestTransferModel] instances to database entities.
 */
class TestTransferMapper {

    /**
     * Performs mapping of [TestTransferModel] to [TestEntity].
     */
    fun toEntity(model: TestTransferModel) = TestEntity(
        id = model.id,
        learningDirection = model.learnDirection,
        subjectId = model.subjectId,
        subjectOwnerId = model.subjectOwnerId,
        shareLink = model.shareLink,
        sharedOwnerId = model.sharedOwnerId,
        sharedId = model.sharedId,
        examResult = model.examResult,
        createdDate = model.createdDate,
        testDate = model.testDate,
        ownerId = model.ownerId,
        testName = model.testName ?: "",
        modifiedOn = model.modifiedOn
    )
}
