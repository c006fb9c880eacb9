/*
 * Builds the library navigator for Koin from the QCoordinator and LibraryNavigatorDelegate that
 * the calling scope resolves.
 */
package de.obviza.ui.di

import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.LibraryNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LibraryNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, LibraryNodeNavigatorImpl> {

    /**
     * Both lookups must succeed; a missing definition makes Koin throw before construction.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LibraryNodeNavigatorImpl =
        LibraryNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<LibraryNavigatorDelegate>()
        )
}
