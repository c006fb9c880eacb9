/*
 * Koin definition function that returns a new SharedPackagesProvider, built without any
 * dependencies from the scope or parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedPackagesProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedPackagesProviderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SharedPackagesProvider()
    }
}
