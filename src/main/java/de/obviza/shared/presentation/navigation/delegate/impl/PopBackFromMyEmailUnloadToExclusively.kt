/*
 * Unloads the modules listed after the newest MyEmail entry, keeps that entry, and then verifies
 * the loader's dependencies. The target key is found by the class in its first component, while
 * the loop stops on a value whose third component is a MyEmailModule, so keys [A, MyEmail, B, C]
 * lose C and B.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.MyEmailModule

internal class PopBackFromMyEmailUnloadToExclusively(
    private val moduleLoader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(internalModuleLoaderAPIScope: DiModuleLoaderAdvancedAPI) {
        val targetModule =
            moduleLoader.modules.keys.reversed().firstOrNull { it.first == MyEmailModule::class }

        if (targetModule != null && moduleLoader.modules.containsKey(targetModule)) {
            // Unload from the newest module until the target module is reached
            for (module in moduleLoader.modules.keys.reversed()) {
                // A null value or definition means the entry is passed over without unloading or
                // stopping.
                val moduleDefinition = moduleLoader.modules[module]?.third

                if (moduleDefinition != null) {
                    if (moduleDefinition !is MyEmailModule) {
                        with(moduleLoader) {
                            internalModuleLoaderAPIScope.unload(module.first)
                        }
                    } else {
                        break
                    }
                }
            }
        } else {
            if (!ignoreNotFoundError) {
                throw IllegalStateException("Module ${MyEmailModule::class} not found to unload exclusively")
            }
        }
        // Runs after the unloads and also when a missing target is ignored; only a thrown
        // exception skips it.
        moduleLoader.verifyDependencies(
            scope = internalModuleLoaderAPIScope
        )
    }
}
