/*
 * Koin definition that looks up the AppSettingsManager in the given scope and hands it to a new
 * LegacyAvatarDeeplinkHandler, its only constructor argument here.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacyAvatarDeeplinkHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyAvatarDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val appSettingsManager: AppSettingsManager = scope.get()
        return LegacyAvatarDeeplinkHandler(appSettingsManager)
    }
}
