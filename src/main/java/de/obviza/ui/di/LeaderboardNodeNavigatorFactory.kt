/*
 * Provides Koin with a leaderboard navigator that combines the shared QCoordinator, its own
 * navigator delegate and the IntentProvider, all taken from the requesting scope.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.LeaderboardNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LeaderboardNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, LeaderboardNodeNavigatorImpl> {

    /**
     * A new instance is constructed on every call. Whether that instance is reused depends on how
     * this definition is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LeaderboardNodeNavigatorImpl =
        LeaderboardNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<LeaderboardNavigatorDelegate>(),
            scope.get<IntentProvider>()
        )
}
