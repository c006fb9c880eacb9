/*
 * Koin definition function that returns a new SharedAudioRecorderProvider each time it runs, built
 * without any dependencies from the scope or parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedAudioRecorderProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedAudioRecorderProviderFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SharedAudioRecorderProvider()
    }
}
