/*
 * Wires the dictionary navigator for Koin from the QCoordinator and DictionaryNavigatorDelegate
 * found in the calling scope.
 */
package de.obviza.ui.di

import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.DictionaryNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DictionaryNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, DictionaryNodeNavigatorImpl> {

    /**
     * If either type has no definition, Koin throws here before the constructor runs.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DictionaryNodeNavigatorImpl =
        DictionaryNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<DictionaryNavigatorDelegate>()
        )
}
