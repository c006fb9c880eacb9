/*
 * Returns a fresh SharedResourcesProvider whenever Koin invokes it; it has no scope lookups and
 * ignores the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedResourcesProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedResourcesProviderFactory : Function2<Scope, ParametersHolder, SharedResourcesProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedResourcesProvider {

        return SharedResourcesProvider()
    }
}
