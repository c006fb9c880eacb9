/*
 * Assembles the deeplink navigator for Koin by resolving five collaborators from the calling scope
 * and passing them in order to the constructor.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.DeeplinkNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DeeplinkNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, DeeplinkNodeNavigatorImpl> {

    /**
     * Each scope.get looks a definition up by type, left to right. If any of the five types is not
     * registered, Koin throws and no navigator is built.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DeeplinkNodeNavigatorImpl =
        DeeplinkNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<DeeplinkNavigatorDelegate>(),
            scope.get<AppSettingsManager>(),
            scope.get<MessageManager>(),
            scope.get<IntentProvider>()
        )
}
