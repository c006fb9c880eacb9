/*
 * Saves sync job transfer models to the content database in one transaction on the IO dispatcher.
 * The mapper turns each model into an entity, the DAO saves the list, and commit or rollback hooks
 * print a debug message.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.SyncJobTransferMapper
import de.obviza.shared.domain.transfer.model.content.SyncJobTransferModel
import org.koin.core.component.get

class SyncJobTransferDataManager(
    private val syncJobDao: SyncJobDao,
    private val syncJobTransferMapper: SyncJobTransferMapper
) {

    suspend fun store(
        syncJobs: List<SyncJobTransferModel>
    ) = _DiInjectorCore.shared.get<ContentDb>()
        .tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {
            // All jobs are mapped first and handed to the DAO in a single call inside the
            // transaction.
            syncJobDao.saveSyncJobs(
                syncJobs = syncJobs.map { syncJobTransferMapper.toEntity(it) }
            )
            // The commit hook reports the input list size, so two jobs log "2 jobs where
            // inserted".
            afterCommit { debugPrint { "${syncJobs.size} jobs where inserted " } }
            afterRollback { debugPrint { " insert jobs failed " } }
        }

}
