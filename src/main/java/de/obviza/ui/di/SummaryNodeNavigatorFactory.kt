/*
 * Builds the Android-specific summary navigator for Koin by resolving the coordinator and the
 * summary navigator delegate from the given scope, then handing both to the implementation.
 */
package de.obviza.ui.di

import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.SummaryNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Hook which creates an android native specific navigator [SummaryNodeNavigatorImpl]
 */
class SummaryNodeNavigatorFactory : (Scope, ParametersHolder) -> SummaryNodeNavigatorImpl {
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): SummaryNodeNavigatorImpl {
        // Both types must be registered in the scope, because Koin's get throws when it cannot
        // resolve one.
        val coordinator = scope.get<QCoordinator>()
        val delegate = scope.get<SummaryNavigatorDelegate>()

        return SummaryNodeNavigatorImpl(
            coordinator = coordinator,
            delegate = delegate,
        )
    }
}
