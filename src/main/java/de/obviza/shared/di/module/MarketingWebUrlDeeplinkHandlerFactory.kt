/*
 * Internal Koin definition that builds a MarketingWebUrlDeeplinkHandler from four dependencies
 * resolved in the calling scope. They are fetched in the order AppSettingsManager,
 * UserDataManager, AnalyticsManager, AmplitudeEventProvider, and that order matches the
 * constructor's argument order. The ParametersHolder is never read.
 */
package de.obviza.shared.di.module

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.util.deeplink.handler.MarketingWebUrlDeeplinkHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MarketingWebUrlDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, MarketingWebUrlDeeplinkHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MarketingWebUrlDeeplinkHandler {
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)
        val userDataManager: UserDataManager = scope.get(UserDataManager::class, null, null)
        val analyticsManager: AnalyticsManager = scope.get(AnalyticsManager::class, null, null)
        // Every lookup above passes null for qualifier and parameters. Because they run one after
        // another, a missing definition stops invoke at the first failing type and no handler is
        // built.
        val amplitudeEventProvider: AmplitudeEventProvider = scope.get(AmplitudeEventProvider::class, null, null)

        return MarketingWebUrlDeeplinkHandler(appSettingsManager, userDataManager, analyticsManager, amplitudeEventProvider)
    }
}
