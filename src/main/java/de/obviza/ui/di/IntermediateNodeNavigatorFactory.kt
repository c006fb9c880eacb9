package de.obviza.ui.di

import de.obviza.ui.navigation.impl.IntermediateNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [IntermediateNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class IntermediateNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each get infers its type from the constructor parameter in the same position.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        IntermediateNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
