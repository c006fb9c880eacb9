/*
 * Koin definition that returns a new SharedHtmlSourceCreator, which needs no dependencies,
 * ignoring the scope and the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedHtmlSourceCreator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedHtmlSourceCreatorDefinition : (Scope, ParametersHolder) -> SharedHtmlSourceCreator {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedHtmlSourceCreator =
        SharedHtmlSourceCreator()
}
