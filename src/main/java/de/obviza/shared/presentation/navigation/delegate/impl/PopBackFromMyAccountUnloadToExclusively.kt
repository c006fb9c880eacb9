/*
 * Unloads every module listed after the newest MyAccount entry while keeping that entry, then
 * verifies the loader's dependencies. Keys are walked from last to first. Each non-MyAccount
 * definition is unloaded by its key's class, and the walk stops at the first MyAccountModule
 * definition, so keys [A, MyAccount, B] lose only B.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.MyAccountModule

internal class PopBackFromMyAccountUnloadToExclusively(
    private val moduleLoader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(internalModuleLoaderAPIScope: DiModuleLoaderAdvancedAPI) {
        val targetModule =
            moduleLoader.modules.keys.reversed().firstOrNull { it.first == MyAccountModule::class }

        if (targetModule != null && moduleLoader.modules.containsKey(targetModule)) {
            // Unload from the newest module until the target module is reached
            for (module in moduleLoader.modules.keys.reversed()) {
                val moduleDefinition = moduleLoader.modules[module]?.third

                if (moduleDefinition != null) {
                    if (moduleDefinition !is MyAccountModule) {
                        with(moduleLoader) {
                            // unload runs on the advanced API with the loader as implicit receiver
                            // through with, and it takes just the key's class.
                            internalModuleLoaderAPIScope.unload(module.first)
                        }
                    } else {
                        break
                    }
                }
            }
        } else {
            // With ignoreNotFoundError set, a missing target unloads nothing, yet dependencies are
            // still verified.
            if (!ignoreNotFoundError) {
                throw IllegalStateException("Module ${MyAccountModule::class} not found to unload exclusively")
            }
        }
        moduleLoader.verifyDependencies(
            scope = internalModuleLoaderAPIScope
        )
    }
}
