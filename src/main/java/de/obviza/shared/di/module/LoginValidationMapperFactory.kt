/*
 * Creates a LoginValidationMapper when Koin invokes it as a definition, ignoring the scope and
 * parameters because the mapper takes no arguments.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.exception.mapper.validation.LoginValidationMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginValidationMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LoginValidationMapper()
    }
}
