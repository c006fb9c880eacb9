/*
 * Unloads the last InputSearchWordModule key together with everything after it, walking keys
 * backwards and stopping once that key is gone, then verifies dependencies even when nothing
 * matched.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.input.InputSearchWordModule

class InputSearchWordUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val show = loader.modules.keys.reversed().firstOrNull {
            it.first == InputSearchWordModule::class
        }

        // With no InputSearchWordModule key nothing is unloaded and no error is raised, whatever
        // ignoreNotFoundError holds.
        if (show != null) {
            val explore = loader.modules.keys.reversed().firstOrNull {
                it.first == InputSearchWordModule::class
            }

            if (loader.modules.containsKey(explore)) {
                // Unload from the most recent module until the target itself is gone
                for (key in loader.modules.keys.reversed()) {

                    // Each key is unloaded whatever its definition; with keys A, Search, B, C this
                    // unloads C, B, then Search and stops, leaving A.
                    loader.unload(diModuleLoaderAdvancedAPI, key.first)

                    if (!loader.modules.keys.contains(explore)) {
                        break
                    }
                }
            } else if (ignoreNotFoundError.not()) {
                error("Module ${InputSearchWordModule::class} not found to unload inclusively")
            }
        }

        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
