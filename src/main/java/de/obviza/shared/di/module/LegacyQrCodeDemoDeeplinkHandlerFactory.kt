/*
 * Koin definition that returns a new LegacyQrCodeDemoDeeplinkHandler built with no dependencies,
 * reading neither the scope nor the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacyQrCodeDemoDeeplinkHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyQrCodeDemoDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LegacyQrCodeDemoDeeplinkHandler()
    }
}
