/*
 * Does the same for test results: it maps each transfer model to an entity and saves the batch
 * through TestResultDao inside one ContentDb transaction on the IO dispatcher, returning the
 * outcome as a Result.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.TestResultTransferMapper
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.transfer.model.content.TestResultTransferModel

internal class TestResultTransferDataManager(
    private val testResultDao: TestResultDao,
    private val testResultTransferMapper: TestResultTransferMapper
) {

    /**
     * Inserts payload into database
     */
    suspend fun store(testsResults: List<TestResultTransferModel>): Result<Unit> {
        // ContentDb and the dispatcher come from DiInjector on every call, so both must be
        // registered before store runs.
        return DiInjector.get<ContentDb>().tryTransactionWithContext(DiInjector.get<DispatcherProvider>().io) {
            testResultDao.saveTestResults(testsResults.map { testResultTransferMapper.toEntity(it) })
            afterCommit {
                debugPrint { "${testsResults.size} testResults where inserted " }
            }

            // Registered here but run only if the transaction rolls back, so a failed save logs
            // this instead of the insert count.
            afterRollback {
                debugPrint { " insert testResults failed " }
            }
        }
    }
}
