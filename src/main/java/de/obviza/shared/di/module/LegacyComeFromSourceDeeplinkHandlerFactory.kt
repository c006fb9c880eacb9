/*
 * Koin definition that assembles a LegacyComeFromSourceDeeplinkHandler from two scope-resolved
 * dependencies. AnalyticsManager is resolved first, then AppSettingsManager, matching the
 * constructor's argument order. Nothing is read from the ParametersHolder.
 */
package de.obviza.shared.di.module

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.util.deeplink.handler.LegacyComeFromSourceDeeplinkHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyComeFromSourceDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, LegacyComeFromSourceDeeplinkHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LegacyComeFromSourceDeeplinkHandler {
        val analyticsManager: AnalyticsManager = scope.get(AnalyticsManager::class, null, null)
        // Resolved without qualifier or parameters, like the analytics lookup; a failure in either
        // lookup stops invoke before construction.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return LegacyComeFromSourceDeeplinkHandler(analyticsManager, appSettingsManager)
    }
}
