package de.obviza.ui.di

import de.obviza.ui.navigation.impl.AcceptTestNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [AcceptTestNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class AcceptTestNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each untyped get infers its type from the constructor parameter it fills.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        AcceptTestNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
