/*
 * Supplies Koin with the memorizing navigator, built from the coordinator and the memorizing
 * navigator delegate that the calling scope resolves.
 */
package de.obviza.ui.di

import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.MemorizingNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MemorizingNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, MemorizingNodeNavigatorImpl> {

    /**
     * The constructor takes the coordinator first and then the delegate, and the resolved
     * arguments follow that order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MemorizingNodeNavigatorImpl =
        MemorizingNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<MemorizingNavigatorDelegate>()
        )
}
