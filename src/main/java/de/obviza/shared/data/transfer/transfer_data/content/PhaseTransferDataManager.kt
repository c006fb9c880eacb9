/*
 * Maps incoming phase transfer models to database entities and writes them in one content-database
 * transaction on the IO dispatcher, returning the outcome as a Result<Unit>. Mapping runs inside
 * the transaction block, just before the single DAO call.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.PhaseTransferMapper
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.transfer.model.content.PhaseTransferModel

internal class PhaseTransferDataManager(
    private val phaseDao: PhaseDao,
    private val phaseTransferMapper: PhaseTransferMapper
) {

    suspend fun store(phases: List<PhaseTransferModel>): Result<Unit> {
        // The database and the dispatcher are looked up from DiInjector on every call rather than
        // held in fields.
        return DiInjector.get<ContentDb>()
            .tryTransactionWithContext(
                coroutineContext = DiInjector.get<DispatcherProvider>().io
            ) {

                phaseDao.savePhases(
                    phases = phases.map { phaseTransferMapper.toEntity(it) }
                )

                // The log is deferred to the commit callback so the count appears only once the
                // write has committed; a three-phase list prints 3.
                afterCommit {
                    debugPrint { "${phases.size} phases where inserted " }
                }
                // The rollback callback logs that the transaction did not commit.
                afterRollback {
                    debugPrint { " insert phases failed " }
                }
            }

    }
}
