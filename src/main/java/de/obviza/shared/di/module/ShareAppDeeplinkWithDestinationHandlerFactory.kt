/*
 * Koin definition that builds a ShareAppDeeplinkWithDestinationHandler on each invoke. It resolves
 * AppSettingsManager from the calling scope and passes it to the constructor, ignoring the
 * ParametersHolder.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.ShareAppDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ShareAppDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, ShareAppDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShareAppDeeplinkWithDestinationHandler {
        // The lookup has no qualifier and no parameters, so the scope's default AppSettingsManager
        // is used; if none exists, the call throws.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return ShareAppDeeplinkWithDestinationHandler(appSettingsManager)
    }
}
