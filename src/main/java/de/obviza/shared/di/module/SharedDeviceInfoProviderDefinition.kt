/*
 * Koin definition that creates a SharedDeviceInfoProvider with no arguments; DeeplinkApiDefinition
 * pulls this type from the scope for its API.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedDeviceInfoProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SharedDeviceInfoProviderDefinition : (Scope, ParametersHolder) -> SharedDeviceInfoProvider {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SharedDeviceInfoProvider = SharedDeviceInfoProvider()
}
