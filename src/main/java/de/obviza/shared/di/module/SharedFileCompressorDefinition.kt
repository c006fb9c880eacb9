/*
 * Koin definition that returns a new SharedFileCompressor on each call, ignoring the scope and the
 * call parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.file_system.SharedFileCompressor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedFileCompressorDefinition : (Scope, ParametersHolder) -> SharedFileCompressor {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SharedFileCompressor =
        SharedFileCompressor()
}
