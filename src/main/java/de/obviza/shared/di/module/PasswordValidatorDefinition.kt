/*
 * Koin definition that creates a new PasswordValidator on each call, with no dependencies taken
 * from the scope or the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.validator.PasswordValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PasswordValidatorDefinition : (Scope, ParametersHolder) -> PasswordValidator {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): PasswordValidator = PasswordValidator()
}
