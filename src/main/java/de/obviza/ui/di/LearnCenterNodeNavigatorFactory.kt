/*
 * Builds a LearnCenterNodeNavigatorImpl for Koin by resolving the coordinator, its learn-center
 * delegate and the intent provider from the given scope, and passes them in that order.
 */
package de.obviza.ui.di

import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.impl.LearnCenterNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [LearnCenterNodeNavigatorImpl] instances.
 * Resolves the coordinator, delegate, and intent provider.
 */
class LearnCenterNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * The call parameters are ignored; if any of the three types has no definition, the failing
     * get throws before construction.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val coordinator = scope.get<QCoordinator>()
        val delegate = scope.get<LearnCenterNavigatorDelegate>()
        val intentProvider = scope.get<IntentProvider>()
        return LearnCenterNodeNavigatorImpl(
            coordinator,
            delegate,
            intentProvider,
        )
    }
}
