/*
 * Converts test transfer models to entities and saves the whole list inside a database transaction
 * run on the IO dispatcher, giving back a Result. The database and dispatcher come from the shared
 * Koin container on every call, so that container must be set up before store is called.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.TestTransferMapper
import de.obviza.shared.domain.transfer.model.content.TestTransferModel
import org.koin.core.component.get

class TestTransferDataManager(
    private val testDao: TestDao,
    private val testTransferMapper: TestTransferMapper
) {
    suspend fun store(tests: List<TestTransferModel>): Result<Unit> {
        val transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            testDao.saveTests(tests.map { testTransferMapper.toEntity(it) })

            // The logging is registered as transaction callbacks, so the count is printed only
            // once the commit has happened and the failure text only on rollback, not while the
            // save is still running.
            afterCommit {
                debugPrint { "${tests.size} tests where inserted " }
            }
            afterRollback { debugPrint { " insert tests failed " } }
        }
    }
}
