package de.obviza.ui.di

import de.obviza.ui.navigation.impl.GrammarTutorNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [GrammarTutorNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class GrammarTutorNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Each untyped get takes its type from the constructor parameter in the same position.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        GrammarTutorNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
