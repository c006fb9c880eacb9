package de.obviza.ui.di

import de.obviza.ui.navigation.impl.OnboardingNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [OnboardingNodeNavigatorImpl] instances.
 * Resolves the coordinator, delegate, and activity provider.
 */
class OnboardingNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Three untyped gets; each infers its type from the constructor parameter in the same
     * position.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        OnboardingNodeNavigatorImpl(
            scope.get(),
            scope.get(),
            scope.get(),
        )
}
