/*
 * Supplies test definitions for a content transfer. provide loads the test rows through the
 * content DAO, testToTransferModel copies each one into a TestTransferModel, and
 * getLearningDirection converts the stored direction into the shared LearningDirection. Results
 * keep input order, and an SQLException from the query propagates.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.transfer.model.content.TestTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.TestContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.TestEntity
import de.obviza.sync2.dto.LearnDirection
import java.sql.SQLException

class TestContentTransferModelProviderImpl : TestContentTransferModelProvider {


    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.Test {
        val test = ContentDAOFactory.getTestDao().queryForAll()
        return ContentTransferType.Test(testToTransferModel(test))
    }

    /**
     * Fields pass through unchanged except the learning direction. Arguments are positional, so
     * their order must match TestTransferModel's constructor; swapping two values of the same type
     * would still compile.
     */
    private fun testToTransferModel(test: List<TestEntity>): List<TestTransferModel> {
        val tests: MutableList<TestTransferModel> = ArrayList()
        for (entity in test) {
            tests.add(
                TestTransferModel(
                    entity.id, getLearningDirection(entity.learnDirection),
                    entity.subjectId, entity.subjectOwnerId,
                    entity.shareLink,
                    entity.sharedOwnerId,
                    entity.sharedId,
                    entity.examResult,
                    entity.createdDate,
                    entity.testDate,
                    entity.ownerId,
                    entity.modifiedOn,
                    entity.testName
                )
            )
        }
        return tests
    }

    /**
     * Maps each constant to the one with the same name. The when has no else branch, so adding a
     * LearnDirection constant fails compilation until it is mapped here.
     */
    private fun getLearningDirection(oldDirection: LearnDirection): LearningDirection {
        return when (oldDirection) {
            LearnDirection.NORMAL -> LearningDirection.NORMAL
            LearnDirection.OPPOSITE -> LearningDirection.OPPOSITE
            LearnDirection.BOTH -> LearningDirection.BOTH
        }
    }
}
