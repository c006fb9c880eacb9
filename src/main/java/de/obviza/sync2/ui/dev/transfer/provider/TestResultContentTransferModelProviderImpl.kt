/*
 * Supplies test results for a content transfer. provide loads the result rows through the content
 * DAO, and testResultToTransferModel turns each into a TestResultTransferModel, filling gaps in
 * the stored data with defaults.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.transfer.model.content.TestResultTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.TestResultContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.TestResultEntity
import java.sql.SQLException

class TestResultContentTransferModelProviderImpl : TestResultContentTransferModelProvider {


    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.TestResult {
        val testResult = ContentDAOFactory.getTestResultDao().queryForAll()
        return ContentTransferType.TestResult(testResultToTransferModel(testResult))
    }

    private fun testResultToTransferModel(testsResults: List<TestResultEntity>): List<TestResultTransferModel> {
        val testResults: MutableList<TestResultTransferModel> = ArrayList()
        for (entity in testsResults) {
            testResults.add(
                TestResultTransferModel(
                    entity.id,
                    entity.testId,
                    entity.cardsAnsweredRight ?: 0,
                    entity.cardsPracticed ?: 0,
                    entity.testDate,
                    entity.ownerId,
                    if (entity.modifiedOn == 0L) entity.testDate else entity.modifiedOn
                )
            )
        }
        return testResults
    }
}
