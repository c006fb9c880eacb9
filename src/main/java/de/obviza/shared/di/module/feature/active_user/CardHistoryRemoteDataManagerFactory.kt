/*
 * Supplies Koin with CardHistoryRemoteDataManager instances, each built by invoke from the UserApi
 * found in the calling scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card_history.CardHistoryRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardHistoryRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, CardHistoryRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CardHistoryRemoteDataManager {
        // Koin fails here if no UserApi is reachable from this scope.
        val api: UserApi = scope.get()
        return CardHistoryRemoteDataManager(api)
    }
}
