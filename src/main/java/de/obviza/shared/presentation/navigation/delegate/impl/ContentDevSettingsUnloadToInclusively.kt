/*
 * Unloads modules from the newest entry backwards until the latest ContentDevSettingsModule entry
 * itself has been removed, and then rechecks dependencies. Modules loaded before it remain.
 * ContentDevSettingsUnloadTo runs it when inclusively is true. For entries [A, Content, C], it
 * unloads C, finds Content's key still present, unloads Content, and then stops.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.ContentDevSettingsModule

/**
 * Unloads reversed to [ContentDevSettingsModule], inclusively it
 */
class ContentDevSettingsUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val firstUnloadModule = loader
            .modules
            .keys
            .reversed()
            .firstOrNull { it.first == ContentDevSettingsModule::class }

        // If no entry matches, the method goes straight to verification without raising, even when
        // ignoreNotFoundError is false.
        if (firstUnloadModule != null) {
            val firstUnloadModuleKey = loader
                .modules
                .keys
                .reversed()
                .firstOrNull { it.first == ContentDevSettingsModule::class }

            if (loader.modules.containsKey(firstUnloadModuleKey)) {
                // Unload from the top until the target module itself is gone
                for (key in loader.modules.keys.reversed()) {
                    with(loader) {
                        diModuleLoaderAdvancedAPI.unload(key.first)
                    }

                    // The test runs after each unload, using the target's full key, so the target
                    // is the last module removed.
                    if (firstUnloadModuleKey !in loader.modules.keys) break
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${ContentDevSettingsModule::class} not found to unload inclusively")
            }
        }

        // This runs even when nothing was unloaded.
        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
