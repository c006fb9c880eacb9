/*
 * Koin definition function that creates a new AnnotationValidator on every call, using neither the
 * scope nor the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.validator.AnnotationValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AnnotationValidatorDefinition : (Scope, ParametersHolder) -> AnnotationValidator {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): AnnotationValidator = AnnotationValidator()
}
