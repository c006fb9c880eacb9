/*
 * Koin definition that creates a new UserNameValidator on every call, reading neither the scope
 * nor the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.validator.UserNameValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UserNameValidatorDefinition : (Scope, ParametersHolder) -> UserNameValidator {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): UserNameValidator = UserNameValidator()
}
