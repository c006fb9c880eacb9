/*
 * Unloads the newest MyAccount entry along with every module listed after it, then verifies the
 * loader's dependencies. The target is the last key whose first component is MyAccountModule's
 * class. Keys are unloaded from last to first until that key has left the map, so [A, MyAccount,
 * B, C] loses C, B and MyAccount and keeps A.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.MyAccountModule

internal class PopBackFromMyAccountUnloadToInclusively(
    private val moduleLoader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(internalModuleLoaderAPIScope: DiModuleLoaderAdvancedAPI) {
        val targetModule =
            moduleLoader.modules.keys.reversed().firstOrNull { it.first == MyAccountModule::class }

        if (targetModule != null) {
            // Same search as targetModule; since that was non-null, first finds a match and does
            // not throw.
            val currentModule =
                moduleLoader.modules.keys.reversed()
                    .first { it.first == MyAccountModule::class }
            if (moduleLoader.modules.containsKey(currentModule)) {
                // Unload from the newest module until the target itself is gone
                for (module in moduleLoader.modules.keys.reversed()) {
                    with(moduleLoader) {
                        internalModuleLoaderAPIScope.unload(module.first)
                    }
                    // Checked only after unloading, so the MyAccount key itself is removed before
                    // the loop breaks.
                    if (!moduleLoader.modules.keys.contains(currentModule)) {
                        break
                    }
                }
            } else {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${MyAccountModule::class} not found to unload inclusively")
                }
            }
        }
        moduleLoader.verifyDependencies(
            scope = internalModuleLoaderAPIScope
        )
    }
}
