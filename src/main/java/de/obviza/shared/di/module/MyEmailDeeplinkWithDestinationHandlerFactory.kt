/*
 * Internal Koin definition that returns a new MyEmailDeeplinkWithDestinationHandler per invoke.
 * AppSettingsManager and UserDataManager are resolved from the scope in the constructor's argument
 * order, and the passed parameters are ignored.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.util.deeplink.handler.destination.MyEmailDeeplinkWithDestinationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MyEmailDeeplinkWithDestinationHandlerFactory : Function2<Scope, ParametersHolder, MyEmailDeeplinkWithDestinationHandler> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MyEmailDeeplinkWithDestinationHandler {
        val appSettingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)
        // Unqualified, like the settings lookup. If either dependency is not resolvable, invoke
        // throws before the handler is created.
        val userDataManager: UserDataManager = scope.get(UserDataManager::class, null, null)

        return MyEmailDeeplinkWithDestinationHandler(appSettingsManager, userDataManager)
    }
}
