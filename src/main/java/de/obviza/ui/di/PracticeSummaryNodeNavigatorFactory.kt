/*
 * Assembles the practice summary navigator for Koin from three scope lookups: QCoordinator,
 * PracticeSummaryNavigatorDelegate and IntentProvider.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.PracticeSummaryNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PracticeSummaryNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, PracticeSummaryNodeNavigatorImpl> {

    /**
     * The lookups are evaluated in argument order before the constructor is called. A missing
     * definition for any of them aborts creation with a Koin exception.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PracticeSummaryNodeNavigatorImpl =
        PracticeSummaryNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<PracticeSummaryNavigatorDelegate>(),
            scope.get<IntentProvider>()
        )
}
