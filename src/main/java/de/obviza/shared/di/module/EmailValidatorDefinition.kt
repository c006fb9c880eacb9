/*
 * Koin definition that returns a new EmailValidator, which has no dependencies, ignoring both the
 * scope and the call parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.validator.EmailValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EmailValidatorDefinition : (Scope, ParametersHolder) -> EmailValidator {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): EmailValidator = EmailValidator()
}
