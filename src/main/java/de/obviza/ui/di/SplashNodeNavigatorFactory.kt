package de.obviza.ui.di

import de.obviza.ui.navigation.impl.SplashNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [SplashNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class SplashNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Untyped gets: each type is inferred from the constructor parameter it fills.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        SplashNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
