/*
 * Unloads modules from the end of the loader's modules map back to the last PracticeSettingsModule
 * entry, including that entry, and then verifies dependencies. Keys are pairs whose first element
 * is a module class. Each unload goes through the advanced API scope and names that class.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.PracticeSettingsModule

class PopBackFromPracticeSettingsUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        var keyIndex = loader.modules.keys
            .reversed()
            .firstOrNull { it.first == PracticeSettingsModule::class }
        // If no key names PracticeSettingsModule, nothing is unloaded and no error is raised,
        // whatever ignoreNotFoundError says. Control goes straight to verifyDependencies.
        if (keyIndex != null) {
            keyIndex = loader.modules.keys
                .reversed()
                .firstOrNull { it.first == PracticeSettingsModule::class }
            if (keyIndex in loader.modules) {
                // Unload from the most recent module until the target module is gone
                for (pair in loader.modules.keys.reversed()) {
                    loader.unload(scope = scope, module = pair.first)
                    // The key's presence is rechecked after each unload. With keys A, Practice, B,
                    // the loop unloads B, then Practice, and stops, leaving A. If the key never
                    // disappears, every key is unloaded.
                    if (keyIndex !in loader.modules) {
                        break
                    }
                }
            } else if (ignoreNotFoundError.not()) {
                error("Module ${PracticeSettingsModule::class} not found to unload inclusively")
            }
        }
        // Runs after the unload loop and on the no-key path, but not when error() throws.
        loader.verifyDependencies(scope = scope)
    }
}
