/*
 * Maps card transfer models to entities and saves them with one DAO call inside a transaction on
 * the IO dispatcher, giving back a Result. Like the progress manager, it fetches the database and
 * dispatcher from DiInjector on each call.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.CardTransferMapper
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.transfer.model.content.CardTransferModel
import kotlin.Result

class CardTransferDataManager(
    private val cardDao: CardDao,
    private val cardTransferMapper: CardTransferMapper,
) {

    suspend fun store(cards: List<CardTransferModel>): Result<Unit> {
        val contentDB: ContentDb = DiInjector.inject()
        val dispatcherProvider = DiInjector.inject<DispatcherProvider>()

        return contentDB.tryTransactionWithContext(
            coroutineContext = dispatcherProvider.io,
        ) {
            val cardEntities = cards.map {
                cardTransferMapper.toEntity(it)
            }
            // An empty list still opens a transaction and hands an empty list to saveCards.
            cardDao.saveCards(cardEntities)

            // Runs only once the transaction commits, logging the size of the input list.
            afterCommit {
                debugPrint { "${cards.size} cards where inserted " }
            }
            afterRollback {
                debugPrint { " insert cards failed " }
            }
        }
    }
}
