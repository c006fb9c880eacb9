/*
 * Creates a LeaderboardSchoolSearchDeeplinkWithDestinationHandler whenever Koin calls invoke. Its
 * one dependency, AppSettingsManager, is resolved from the calling scope, while the
 * ParametersHolder argument is accepted only to match the Function2 shape and is not read.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.handler.destination.LeaderboardSchoolSearchDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LeaderboardSchoolSearchDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, LeaderboardSchoolSearchDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LeaderboardSchoolSearchDeeplinkWithDestinationHandler {
        // Both the qualifier and parameter arguments are null, so Koin returns the default
        // AppSettingsManager definition or throws if none exists.
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)

        return LeaderboardSchoolSearchDeeplinkWithDestinationHandler(appSettingsManager)
    }
}
