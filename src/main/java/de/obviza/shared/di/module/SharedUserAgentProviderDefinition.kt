/*
 * Koin definition that creates a SharedUserAgentProvider with no arguments; DeeplinkApiDefinition
 * and LoginApiDefinition both resolve this type from the scope.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedUserAgentProviderDefinition : (Scope, ParametersHolder) -> SharedUserAgentProvider {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SharedUserAgentProvider = SharedUserAgentProvider()
}
