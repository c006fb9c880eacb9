/*
 * Koin definition that returns a fresh QrCodeDemoDeeplinkWithDestinationHandler on every invoke.
 * It touches neither the scope nor the parameters, so it cannot fail on dependency resolution.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.QrCodeDemoDeeplinkWithDestinationHandler

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class QrCodeDemoDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, QrCodeDemoDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): QrCodeDemoDeeplinkWithDestinationHandler {

        return QrCodeDemoDeeplinkWithDestinationHandler()
    }
}
