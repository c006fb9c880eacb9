/*
 * Internal Koin definition that returns a new LegacySharedScreenDeeplinkHandler per invoke. It
 * needs no scope lookups and ignores the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacySharedScreenDeeplinkHandler

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The internal modifier keeps this factory usable only inside its own compilation module.
 */
internal class LegacySharedScreenDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, LegacySharedScreenDeeplinkHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LegacySharedScreenDeeplinkHandler {

        return LegacySharedScreenDeeplinkHandler()
    }
}
