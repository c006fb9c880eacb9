/*
 * Koin definition for CardMetadataRemoteDataManager: invoke pulls the UserApi out of the scope it
 * is called with and wraps it in a fresh manager each time.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.CardMetadataRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardMetadataRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, CardMetadataRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CardMetadataRemoteDataManager {
        val api: UserApi = scope.get()
        return CardMetadataRemoteDataManager(api)
    }
}
