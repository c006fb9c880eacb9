/*
 * Inclusively unloads the newest InputSelectUnitModule entry and each entry added after it, using
 * the loader given at construction and the API scope handed to invoke, then verifies the loader's
 * dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.input.InputSelectUnitModule

class UnloadInclusivelyInputSelectUnit(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        val InputSelectUnitKey = loader.modules.keys.reversed().firstOrNull {
            it.first == InputSelectUnitModule::class
        }
        // try to unload inclusively the given InputSelectUnitModule
        if (InputSelectUnitKey != null) {
            if (!loader.modules.containsKey(InputSelectUnitKey)) {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module " + InputSelectUnitModule::class + " not found to unload inclusively")
                }
            } else {
                // Walks a reversed copy of the keys, newest first, and stops once the found key is
                // gone. If no key matched, nothing is unloaded and no error is thrown.
                for (key in loader.modules.keys.reversed()) {
                    loader.unload(scope, key.first)
                    if (!loader.modules.keys.contains(InputSelectUnitKey)) break
                }
            }
        }

        loader.verifyDependencies(scope)
    }

}
