/*
 * Koin definition that looks up the AppSettingsManager in the given scope and passes it as the
 * sole argument to a new LegacySharedTestDeeplinkHandler.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacySharedTestDeeplinkHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacySharedTestDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val appSettingsManager: AppSettingsManager = scope.get()
        return LegacySharedTestDeeplinkHandler(appSettingsManager)
    }
}
