/*
 * Koin definition that returns a new HttpQueryParamProvider on each call, with no scope lookups
 * and no use of the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.HttpQueryParamProvider

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class HttpQueryParamProviderFactory : Function2<Scope, ParametersHolder, HttpQueryParamProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HttpQueryParamProvider {

        return HttpQueryParamProvider()
    }
}
