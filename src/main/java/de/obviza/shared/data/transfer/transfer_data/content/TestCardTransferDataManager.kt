/*
 * Maps test-card transfer models to database entities and saves them through TestCardDao in one
 * ContentDb transaction run on the IO dispatcher. The outcome comes back as a Result, and debug
 * output is written once the transaction commits or rolls back.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.TestCardTransferMapper
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.transfer.model.content.TestCardTransferModel

internal class TestCardTransferDataManager(
    private val testCardDao: TestCardDao,
    private val testCardTransferMapper: TestCardTransferMapper
) {

    /**
     * Inserts payload into database
     */
    suspend fun store(cardsInTest: List<TestCardTransferModel>): Result<Unit> {
        return DiInjector.get<ContentDb>().tryTransactionWithContext(DiInjector.get<DispatcherProvider>().io) {
            // The whole list is mapped before the single DAO call, so one save covers every card;
            // an empty list still opens the transaction and logs zero.
            testCardDao.saveCardsInTest(cardsInTest.map { testCardTransferMapper.toEntity(it) })
            afterCommit {
                debugPrint { "${cardsInTest.size} testCards where inserted " }
            }

            afterRollback {
                debugPrint { " insert testCards failed " }
            }
        }
    }
}
