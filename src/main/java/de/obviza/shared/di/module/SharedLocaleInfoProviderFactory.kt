/*
 * Koin definition returning a new SharedLocaleInfoProvider per invoke; it reads nothing from the
 * scope or the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedLocaleInfoProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedLocaleInfoProviderFactory : Function2<Scope, ParametersHolder, SharedLocaleInfoProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedLocaleInfoProvider {

        return SharedLocaleInfoProvider()
    }
}
