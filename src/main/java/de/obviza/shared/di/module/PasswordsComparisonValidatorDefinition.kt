/*
 * Koin definition that returns a fresh PasswordsComparisonValidator, which needs no constructor
 * arguments, so the scope and parameters holder are ignored.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.validator.PasswordsComparisonValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PasswordsComparisonValidatorDefinition : (Scope, ParametersHolder) -> PasswordsComparisonValidator {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): PasswordsComparisonValidator = PasswordsComparisonValidator()
}
