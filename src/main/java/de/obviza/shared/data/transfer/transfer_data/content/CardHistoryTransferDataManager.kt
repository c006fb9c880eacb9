/*
 * Saves a batch of transferred card history records: each model is mapped to an entity and the
 * whole list is handed to the DAO inside a single ContentDb transaction run on the IO dispatcher's
 * context; the caller gets a Result.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import app.cash.sqldelight.Transacter
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.CardHistoryTransferMapper
import de.obviza.shared.domain.transfer.model.content.CardHistoryTransferModel
import kotlin.coroutines.CoroutineContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class CardHistoryTransferDataManager(
    private val cardHistoryDao: CardHistoryDao,
    private val cardHistoryTransferMapper: CardHistoryTransferMapper,
) {
    suspend fun store(cardsHistory: List<CardHistoryTransferModel>): Result<Unit> {
        // Resolve from the component's own scope, or from Koin's root scope
        val dbComponent = _DiInjectorCore.shared as KoinComponent
        // Resolved per call from the shared injector rather than through the constructor; a
        // non-KoinComponent injector makes the cast above throw.
        val contentDb: Transacter = (if (dbComponent is KoinScopeComponent) dbComponent.scope
            else dbComponent.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>(ContentDb::class, null, null)
        val dispatcherComponent = _DiInjectorCore.shared as KoinComponent
        // Dispatcher lookup repeats the scope fallback used for the database and takes its IO
        // context.
        val io: CoroutineContext = (if (dispatcherComponent is KoinScopeComponent) dispatcherComponent.scope
            else dispatcherComponent.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>(DispatcherProvider::class, null, null).io
        return tryTransactionWithContext(contentDb, io) {
            // An empty input still reaches the DAO as an empty list and logs a count of 0 on
            // commit.
            cardHistoryDao.saveCardHistories(cardsHistory.map {
                cardHistoryTransferMapper.toEntity(it)
            })
            afterCommit { debugPrint { "${cardsHistory.size} cardHistoryList where inserted " } }
            afterRollback { debugPrint { " insert cardHistoryList failed " } }
        }
    }

}
