/*
 * Supplies Koin with a definition that builds a PurchaseRemoteDataManager whose only argument is
 * the UserApi resolved from the calling scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PurchaseRemoteDataManagerFactory: (Scope, ParametersHolder) -> PurchaseRemoteDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): PurchaseRemoteDataManager {
        return PurchaseRemoteDataManager(
            scope.get<UserApi>()
        )
    }
}
