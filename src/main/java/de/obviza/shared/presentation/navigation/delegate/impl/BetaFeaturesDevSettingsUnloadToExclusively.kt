/*
 * Unloads every module loaded after the latest BetaFeaturesDevSettingsModule entry, keeps that
 * entry and everything before it, and then rechecks dependencies. BetaFeaturesDevSettingsUnloadTo
 * runs it with the advanced API when inclusively is false. For entries [A, Beta, C, D], it unloads
 * D, then C, and stops at Beta.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.BetaFeaturesDevSettingsModule

/**
 * Unloads reversed to [BetaFeaturesDevSettingsModule], exclusively it
 */
class BetaFeaturesDevSettingsUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val targetModuleKey = loader
            .modules
            .keys
            .reversed()
            .firstOrNull { it.first == BetaFeaturesDevSettingsModule::class }

        // With no match the key is null, so this check fails and an error is raised unless
        // ignoreNotFoundError is set.
        if (loader.modules.containsKey(targetModuleKey)) {
            // Unload from the top and stop once the target module is reached
            for (key in loader.modules.keys.reversed()) {
                // The reversed key list is a copy, so unloading inside the loop doesn't disturb
                // the iteration. Entries with a null module are passed over and stay loaded.
                val keyModule = loader.modules[key]?.third
                if (keyModule != null) {
                    if (keyModule is BetaFeaturesDevSettingsModule) {
                        break
                    } else {
                        with(loader) {
                            diModuleLoaderAdvancedAPI.unload(key.first)
                        }
                    }
                }
            }
        } else if (!ignoreNotFoundError) {
            error("Module ${BetaFeaturesDevSettingsModule::class} not found to unload exclusively")
        }

        // This also runs when a missing target was tolerated.
        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
