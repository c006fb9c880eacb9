/*
 * Koin definition that looks up the AnalyticsManager in the given scope and passes it as the sole
 * argument to a new LegacyStartFromWebDeeplinkHandler.
 */
package de.obviza.shared.di.module

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.util.deeplink.handler.LegacyStartFromWebDeeplinkHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyStartFromWebDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val analyticsManager: AnalyticsManager = scope.get()
        return LegacyStartFromWebDeeplinkHandler(analyticsManager)
    }
}
