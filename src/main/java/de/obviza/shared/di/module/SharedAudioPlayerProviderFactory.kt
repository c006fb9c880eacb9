/*
 * Koin definition function that returns a new SharedAudioPlayerProvider, built without any
 * dependencies from the scope or parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedAudioPlayerProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedAudioPlayerProviderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SharedAudioPlayerProvider()
    }
}
