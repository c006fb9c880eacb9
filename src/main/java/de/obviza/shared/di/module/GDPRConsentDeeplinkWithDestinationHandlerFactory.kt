/*
 * Koin definition that creates a GDPRConsentDeeplinkWithDestinationHandler on every invoke. It
 * pulls AppSettingsManager from the calling scope as the constructor's sole argument and leaves
 * the supplied parameters unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.GDPRConsentDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GDPRConsentDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, GDPRConsentDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GDPRConsentDeeplinkWithDestinationHandler {
        // This is an unqualified, parameterless lookup; resolution fails with a Koin exception
        // when no AppSettingsManager definition is reachable.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return GDPRConsentDeeplinkWithDestinationHandler(appSettingsManager)
    }
}
