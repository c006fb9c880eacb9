/*
 * Module-internal Koin definition that builds DeeplinkShortLinkRemoteDataManagerImpl from the
 * scope's UserApi. It yields the concrete implementation type, not an interface.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.manager.deeplink.DeeplinkShortLinkRemoteDataManagerImpl
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeeplinkShortLinkRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, DeeplinkShortLinkRemoteDataManagerImpl> {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DeeplinkShortLinkRemoteDataManagerImpl {
        // The type argument on get selects the UserApi binding.
        val api = scope.get<UserApi>()
        return DeeplinkShortLinkRemoteDataManagerImpl(api)
    }
}
