/*
 * Constructs an OnboardingUserListDeeplinkWithDestinationHandler on each Koin invoke.
 * AppSettingsManager is looked up in the calling scope and becomes the only constructor argument;
 * the ParametersHolder is unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.OnboardingUserListDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OnboardingUserListDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, OnboardingUserListDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingUserListDeeplinkWithDestinationHandler {
        // Passing null for qualifier and parameters requests the default AppSettingsManager
        // binding, and Koin throws if there is none.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return OnboardingUserListDeeplinkWithDestinationHandler(appSettingsManager)
    }
}
