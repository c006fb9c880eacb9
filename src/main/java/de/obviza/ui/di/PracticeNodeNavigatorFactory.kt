/*
 * Builds the practice navigator for Koin from the coordinator, the practice navigator delegate and
 * the IntentProvider, each looked up by type in the calling scope.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.PracticeNodeNavigatorImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PracticeNodeNavigatorFactory :
    Function2<Scope, ParametersHolder, PracticeNodeNavigatorImpl> {

    /**
     * Each invoke makes a new navigator; Koin throws if any of the three types cannot be resolved.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PracticeNodeNavigatorImpl =
        PracticeNodeNavigatorImpl(
            scope.get<QCoordinator>(),
            scope.get<PracticeNavigatorDelegate>(),
            scope.get<IntentProvider>()
        )
}
