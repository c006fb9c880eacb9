/*
 * Koin definition that returns a new LegacyOpenShopDeeplinkHandler built with no dependencies,
 * reading neither the scope nor the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacyOpenShopDeeplinkHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyOpenShopDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LegacyOpenShopDeeplinkHandler()
    }
}
