/*
 * Koin definition that constructs a new ShopWithFiltersDeeplinkWithDestinationHandler on every
 * invoke. It takes no constructor arguments, so the scope and ParametersHolder go unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.ShopWithFiltersDeeplinkWithDestinationHandler

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ShopWithFiltersDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, ShopWithFiltersDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShopWithFiltersDeeplinkWithDestinationHandler {

        return ShopWithFiltersDeeplinkWithDestinationHandler()
    }
}
