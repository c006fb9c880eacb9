/*
 * Creates a LoginExceptionMapper whenever Koin invokes it as a definition. The mapper takes no
 * dependencies, so the scope and parameters go unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.exception.mapper.network.LoginExceptionMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginExceptionMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LoginExceptionMapper()
    }
}
