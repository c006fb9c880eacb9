/*
 * Converts unit transfer models to entities and saves them as one list inside a database
 * transaction on the IO dispatcher, reporting the outcome as a Result. It takes the database and
 * dispatcher from the shared Koin container on each call, so that container must be set up first.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.UnitTransferMapper
import de.obviza.shared.domain.transfer.model.content.UnitTransferModel
import org.koin.core.component.get

class UnitTransferDataManager(
    private val unitDao: UnitDao,
    private val unitTransferMapper: UnitTransferMapper
) {
    suspend fun store(units: List<UnitTransferModel>): Result<Unit> {
        val transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            unitDao.saveUnitList(units.map { unitTransferMapper.toEntity(it) })

            // The message is attached to the commit rather than printed after the save call, so a
            // list that is later rolled back is never reported as inserted; for three units it
            // prints the count 3.
            afterCommit {
                debugPrint { "${units.size} units where inserted " }
            }
            afterRollback { debugPrint { " insert units failed " } }
        }
    }
}
