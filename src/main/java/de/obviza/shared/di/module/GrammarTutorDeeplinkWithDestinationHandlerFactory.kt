/*
 * Produces a fresh GrammarTutorDeeplinkWithDestinationHandler each time Koin invokes it. The
 * AppSettingsManager is taken from the given scope and handed straight to the constructor, and the
 * ParametersHolder plays no part.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.GrammarTutorDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GrammarTutorDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, GrammarTutorDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GrammarTutorDeeplinkWithDestinationHandler {
        // Resolved without a qualifier or injected parameters, so whichever AppSettingsManager the
        // scope resolves is the one used.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return GrammarTutorDeeplinkWithDestinationHandler(appSettingsManager)
    }
}
