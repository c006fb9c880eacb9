/*
 * Supplies Koin with a definition that builds a PurchaseDataManager from the purchase DAO and
 * factory, followed by the sync job DAO and factory, all looked up in the scope passed to invoke.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.purchase.PurchaseDataManager
import de.obviza.shared.data.db.content.dao.PurchaseDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.PurchaseFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PurchaseDataManagerFactory : (Scope, ParametersHolder) -> PurchaseDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): PurchaseDataManager {
        // Purchase dependencies come before sync job ones here, matching the constructor order.
        return PurchaseDataManager(
            scope.get<PurchaseDao>(),
            scope.get<PurchaseFactory>(),
            scope.get<SyncJobDao>(),
            scope.get<SyncJobFactory>()
        )
    }
}
