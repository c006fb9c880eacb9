/*
 * Supplies Koin with a definition that builds a new AcceptTestDeeplinkWithDestinationHandler on
 * each invoke. It resolves the handler's only dependency, AppSettingsManager, from the calling
 * scope and never reads the ParametersHolder.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.AcceptTestDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AcceptTestDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, AcceptTestDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AcceptTestDeeplinkWithDestinationHandler {
        // The lookup uses no qualifier and no parameters, so Koin throws here if the scope cannot
        // resolve an AppSettingsManager.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return AcceptTestDeeplinkWithDestinationHandler(appSettingsManager)
    }
}
