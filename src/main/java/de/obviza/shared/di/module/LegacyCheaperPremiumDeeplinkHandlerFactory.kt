/*
 * Builds a LegacyCheaperPremiumDeeplinkHandler for Koin, resolving AppSettingsManager from the
 * scope on each invoke and passing it as the handler's only constructor argument; the parameters
 * go unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacyCheaperPremiumDeeplinkHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyCheaperPremiumDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, LegacyCheaperPremiumDeeplinkHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LegacyCheaperPremiumDeeplinkHandler {
        // Unqualified lookup; a scope without an AppSettingsManager definition makes this call
        // throw.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return LegacyCheaperPremiumDeeplinkHandler(appSettingsManager)
    }
}
