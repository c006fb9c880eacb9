/*
 * Builds a TeltetecTrainingNodeNavigatorImpl from the coordinator, its training delegate and the
 * intent provider resolved in the given Koin scope, passed in that order.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.TeltetecTrainingNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [TeltetecTrainingNodeNavigatorImpl] instances.
 * Resolves the coordinator, delegate, and intent provider.
 */
class TeltetecTrainingNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each call constructs a new navigator and ignores the parameters holder; a missing binding
     * for any of the three types stops construction with a Koin exception.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val coordinator = scope.get<QCoordinator>()
        val delegate = scope.get<TeltetecTrainingNavigatorDelegate>()
        val intentProvider = scope.get<IntentProvider>()
        return TeltetecTrainingNodeNavigatorImpl(
            coordinator,
            delegate,
            intentProvider,
        )
    }
}
