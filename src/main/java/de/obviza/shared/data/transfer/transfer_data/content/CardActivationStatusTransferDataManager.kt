/*
 * Stores card activation statuses from a transfer. Each model is mapped to an entity, and the
 * whole list is saved through the DAO inside a ContentDb transaction on the IO dispatcher. The
 * database and dispatcher are looked up from the shared Koin container on every call. The DAO and
 * mapper come through the constructor. The Result of tryTransactionWithContext is returned
 * directly, and debug messages are queued for commit and rollback.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.CardActivationStatusTransferMapper
import de.obviza.shared.domain.transfer.model.content.CardActivationStatusTransferModel

import org.koin.core.component.get

class CardActivationStatusTransferDataManager(
    private val cardActivationStatusDao: CardActivationStatusDao,
    private val cardActivationStatusTransferMapper: CardActivationStatusTransferMapper,
) {
    suspend fun store(activationStatuses: List<CardActivationStatusTransferModel>): Result<Unit> {
        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            // The list is mapped and saved in one DAO call inside the transaction. The whole batch
            // therefore commits or rolls back together, for example all 5 rows or none.
            cardActivationStatusDao.saveCardActivationStatus(
                statuses = activationStatuses.map(cardActivationStatusTransferMapper::toEntity)
            )
            // These callbacks print only once the transaction has finished. The count is logged
            // after a commit, not merely after the DAO call returns.
            afterCommit {
                debugPrint { "${activationStatuses.size} activationsStatus where inserted " }
            }
            afterRollback {
                debugPrint { " insert activationsStatus failed " }
            }
        }
    }
}
