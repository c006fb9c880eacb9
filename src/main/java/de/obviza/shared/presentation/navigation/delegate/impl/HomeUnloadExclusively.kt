/*
 * Unloads the entries that come after the last HomeModule key, walking the keys backwards and
 * stopping at the first HomeModule definition, which stays loaded, then verifies dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.home.HomeModule

class HomeUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val explore = loader.modules.keys.reversed().firstOrNull {
            it.first == HomeModule::class
        }

        if (loader.modules.containsKey(explore)) {
            // Unload from the most recent module, keeping the target module loaded
            for (key in loader.modules.keys.reversed()) {

                // reversed() copied the keys, so unloads do not alter this walk; the entry is read
                // again and a missing one yields null and is skipped. Keys A, Home, B, C unload C,
                // then B, and stop.
                val value = loader.modules[key]

                val moduleDefinition: ModuleDefinition? = value?.third

                if (moduleDefinition is HomeModule) {
                    break
                }

                if (moduleDefinition != null) {
                    loader.unload(diModuleLoaderAdvancedAPI, key.first)
                }
            }
        } else if (ignoreNotFoundError.not()) {
            error("Module ${HomeModule::class} not found to unload exclusively")
        }

        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
