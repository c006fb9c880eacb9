/*
 * Builds the root navigator for Koin. Its only dependency is the QCoordinator resolved from the
 * calling scope.
 */
package de.obviza.ui.di

import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.RootNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RootNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, RootNodeNavigatorImpl> {

    /**
     * Koin throws here if the scope has no QCoordinator definition.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RootNodeNavigatorImpl =
        RootNodeNavigatorImpl(
            scope.get<QCoordinator>()
        )
}
