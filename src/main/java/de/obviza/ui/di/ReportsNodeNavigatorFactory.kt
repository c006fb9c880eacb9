/*
 * Provides the reports navigator to Koin, built from the coordinator, the reports navigator
 * delegate and the IntentProvider resolved from the calling scope.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.ReportsNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ReportsNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, ReportsNodeNavigatorImpl> {

    /**
     * The three resolved dependencies are passed in the order the constructor declares them.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ReportsNodeNavigatorImpl =
        ReportsNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<ReportsNavigatorDelegate>(),
            scope.get<IntentProvider>()
        )
}
