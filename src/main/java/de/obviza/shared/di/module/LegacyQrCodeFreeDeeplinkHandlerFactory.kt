/*
 * Koin definition that returns a new LegacyQrCodeFreeDeeplinkHandler built with no dependencies,
 * reading neither the scope nor the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacyQrCodeFreeDeeplinkHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyQrCodeFreeDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LegacyQrCodeFreeDeeplinkHandler()
    }
}
