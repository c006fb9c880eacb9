/*
 * Gives Koin a definition that creates a new SharedCookieProvider on each invoke, with no
 * dependencies and no use of the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.web.SharedCookieProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedCookieProviderFactory : Function2<Scope, ParametersHolder, SharedCookieProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedCookieProvider {

        return SharedCookieProvider()
    }
}
