/*
 * Unloads modules from the newest entry backwards until the latest DataProcessingSettingsModule
 * entry itself has been removed, and then rechecks the remaining dependencies. Modules loaded
 * before that entry stay loaded. For entries [A, Data, C], it unloads C, sees that Data's key is
 * still present, unloads Data, and then stops.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DataProcessingSettingsModule

/**
 * Unloads reversed to [DataProcessingSettingsModule], inclusively it
 */
class DataProcessingSettingsUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val firstUnloadModule = loader
            .modules
            .keys
            .reversed()
            .firstOrNull { it.first == DataProcessingSettingsModule::class }

        // If no entry matches, nothing is unloaded and no error is raised, whatever
        // ignoreNotFoundError is set to.
        if (firstUnloadModule != null) {
            val firstUnloadModuleKey = loader
                .modules
                .keys
                .reversed()
                .firstOrNull { it.first == DataProcessingSettingsModule::class }

            if (loader.modules.containsKey(firstUnloadModuleKey)) {
                // Unload from the top until the target module itself is gone
                for (key in loader.modules.keys.reversed()) {
                    // The loop walks a reversed copy of the keys, so unloading entries here
                    // doesn't disturb the iteration.
                    with(loader) {
                        diModuleLoaderAdvancedAPI.unload(key.first)
                    }

                    // Checking after each unload, by the target's full key, makes the target the
                    // last module removed.
                    if (firstUnloadModuleKey !in loader.modules.keys) break
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${DataProcessingSettingsModule::class} not found to unload inclusively")
            }
        }

        // This runs in every case that doesn't raise.
        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
