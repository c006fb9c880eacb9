/*
 * Builds a PackagesAndPricesNodeNavigatorImpl from two lookups in the given Koin scope.
 */
package de.obviza.ui.di

import de.obviza.ui.navigation.impl.PackagesAndPricesNodeNavigatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating [PackagesAndPricesNodeNavigatorImpl] instances.
 * Resolves the coordinator and delegate.
 */
class PackagesAndPricesNodeNavigatorFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Both get calls infer their types from the constructor's parameters, and the parameters
     * holder is unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        PackagesAndPricesNodeNavigatorImpl(
            scope.get(),
            scope.get(),
        )
}
