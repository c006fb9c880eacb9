/*
 * Unloads modules starting from the newest entry and working backwards until the latest
 * BetaFeaturesDevSettingsModule entry itself is gone, and then rechecks dependencies. Modules
 * loaded before that entry stay. BetaFeaturesDevSettingsUnloadTo runs it when inclusively is true.
 * For entries [A, Beta, C], it unloads C, sees that Beta's key is still present, unloads Beta, and
 * then stops.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.BetaFeaturesDevSettingsModule

/**
 * Unloads reversed to [BetaFeaturesDevSettingsModule], inclusively it
 */
class BetaFeaturesDevSettingsUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val firstUnloadModule = loader
            .modules
            .keys
            .reversed()
            .firstOrNull { it.first == BetaFeaturesDevSettingsModule::class }

        // If no entry matches, nothing is unloaded and no error is raised, whatever
        // ignoreNotFoundError says.
        if (firstUnloadModule != null) {
            val firstUnloadModuleKey = loader
                .modules
                .keys
                .reversed()
                .firstOrNull { it.first == BetaFeaturesDevSettingsModule::class }

            if (loader.modules.containsKey(firstUnloadModuleKey)) {
                // Unload from the top until the target module itself is gone
                for (key in loader.modules.keys.reversed()) {
                    with(loader) {
                        diModuleLoaderAdvancedAPI.unload(key.first)
                    }

                    // Checking after each unload, by the target's full key, makes the target the
                    // last module removed.
                    if (firstUnloadModuleKey !in loader.modules.keys) break
                }
            } else if (!ignoreNotFoundError) {
                error("Module ${BetaFeaturesDevSettingsModule::class} not found to unload inclusively")
            }
        }

        // This runs whether or not anything was unloaded.
        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
