/*
 * Builds the input navigator for Koin from three dependencies resolved from the scope: the
 * coordinator, the input navigator delegate and the IntentProvider.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.InputNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class InputNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, InputNodeNavigatorImpl> {

    /**
     * Arguments are resolved left to right, so the first unregistered type stops construction with
     * a Koin error.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): InputNodeNavigatorImpl =
        InputNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<InputNavigatorDelegate>(),
            scope.get<IntentProvider>()
        )
}
