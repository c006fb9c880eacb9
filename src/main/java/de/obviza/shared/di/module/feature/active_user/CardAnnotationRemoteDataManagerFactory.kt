/*
 * Builds a CardAnnotationRemoteDataManager around the UserApi. The class has the Function2 shape
 * of a Koin definition, so an instance can be handed straight to Koin, and each invoke creates a
 * new manager.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.annotation.CardAnnotationRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardAnnotationRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, CardAnnotationRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CardAnnotationRemoteDataManager {
        val api: UserApi = scope.get()
        return CardAnnotationRemoteDataManager(api)
    }
}
