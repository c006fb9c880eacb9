/*
 * Wires the test center navigator for Koin from the QCoordinator and TestCenterNavigatorDelegate
 * resolved from the calling scope.
 */
package de.obviza.ui.di

import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.TestCenterNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TestCenterNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, TestCenterNodeNavigatorImpl> {

    /**
     * Each call builds a new navigator, and either lookup failing makes Koin throw before
     * construction.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TestCenterNodeNavigatorImpl =
        TestCenterNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<TestCenterNavigatorDelegate>()
        )
}
