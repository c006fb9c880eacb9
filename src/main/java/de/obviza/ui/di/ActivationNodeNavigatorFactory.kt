package de.obviza.ui.di

import de.obviza.ui.navigation.impl.ActivationNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [ActivationNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class ActivationNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Both gets throw if their inferred type has no definition reachable from this scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        ActivationNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
