/*
 * Koin definition that assembles a DeeplinkApiImpl from five dependencies taken from the calling
 * scope, without reading the call parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.net.app.api.impl.DeeplinkApiImpl
import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DeeplinkApiDefinition : (Scope, ParametersHolder) -> DeeplinkApiImpl {
    /**
     * Arguments are resolved one by one in constructor order; if any of the five types has no
     * binding in the scope, Koin throws and no instance is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeeplinkApiImpl =
        DeeplinkApiImpl(
            scope.get<HttpClient>(),
            scope.get<ServerUrlProvider>(),
            scope.get<AppSettingsManager>(),
            scope.get<SharedDeviceInfoProvider>(),
            scope.get<SharedUserAgentProvider>()
        )
}
