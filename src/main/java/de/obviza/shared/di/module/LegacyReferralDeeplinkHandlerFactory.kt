/*
 * Koin definition that looks up the AppSettingsManager in the given scope and passes it as the
 * sole argument to a new LegacyReferralDeeplinkHandler.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.LegacyReferralDeeplinkHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LegacyReferralDeeplinkHandlerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val appSettingsManager: AppSettingsManager = scope.get()
        return LegacyReferralDeeplinkHandler(appSettingsManager)
    }
}
