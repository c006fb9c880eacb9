/*
 * Saves a batch of transferred user models into the app database as one transaction and reports
 * the outcome as a Result. On each call it looks up AppDb and the dispatcher provider through
 * Koin. It then maps every model to an entity and saves the whole list inside the transaction.
 */
package de.obviza.shared.data.transfer.transfer_data.user

import de.obviza.db.appDb.AppDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.user.UserTransferMapper
import de.obviza.shared.domain.transfer.model.user.UserTransferModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class UserDbTransferDataManager(
    private val userDao: UserDao,
    private val userTransferMapper: UserTransferMapper
) {

    suspend fun store(users: List<UserTransferModel>): Result<Unit> {
        // Resolve dependencies from the component's own scope, or the root scope otherwise
        val dbComponent = _DiInjectorCore.shared as KoinComponent
        val appDb = (if (dbComponent is KoinScopeComponent) dbComponent.scope else dbComponent.getKoin().scopeRegistry.rootScope)
            .get<AppDb>()
        // The dispatcher provider is looked up through the same scope choice as AppDb just above.
        val dispatcherComponent = _DiInjectorCore.shared as KoinComponent
        val dispatcherProvider = (if (dispatcherComponent is KoinScopeComponent) dispatcherComponent.scope else dispatcherComponent.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>()
        // The transaction block runs on the IO dispatcher, and its outcome becomes the returned
        // Result<Unit>, so callers get the result rather than a thrown exception.
        return appDb.tryTransactionWithContext(
            coroutineContext = dispatcherProvider.io
        ) {
            userDao.saveUsers(users.map { userTransferMapper.toEntity(it) })
            // Registered inside the block so it prints only after commit; with three users the
            // message reads "3 users where inserted".
            afterCommit {
                debugPrint { "${users.size} users where inserted " }
            }
            afterRollback {
                debugPrint { " insert users failed " }
            }
        }
    }
}
