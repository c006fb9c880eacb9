/*
 * Koin definition that wires a LoginApiImpl from the HTTP client, server URL provider, user agent
 * provider and app settings manager held in the scope.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.net.app.api.impl.LoginApiImpl
import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider
import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LoginApiDefinition : (Scope, ParametersHolder) -> LoginApiImpl {
    /**
     * Arguments follow the LoginApiImpl constructor, where the user agent provider comes before
     * the settings manager, unlike the order used in DeeplinkApiDefinition.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LoginApiImpl = LoginApiImpl(
        scope.get<HttpClient>(),
        scope.get<ServerUrlProvider>(),
        scope.get<SharedUserAgentProvider>(),
        scope.get<AppSettingsManager>()
    )
}
