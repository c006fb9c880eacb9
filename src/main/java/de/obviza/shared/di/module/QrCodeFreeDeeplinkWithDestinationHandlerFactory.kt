/*
 * Returns a new QrCodeFreeDeeplinkWithDestinationHandler each time Koin invokes it. The handler
 * takes no constructor arguments, so both the scope and the parameters are left unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.QrCodeFreeDeeplinkWithDestinationHandler

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class QrCodeFreeDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, QrCodeFreeDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): QrCodeFreeDeeplinkWithDestinationHandler {

        return QrCodeFreeDeeplinkWithDestinationHandler()
    }
}
