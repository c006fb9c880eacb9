/*
 * Removes every module loaded after the latest ContentDevSettingsModule entry, leaves that entry
 * and all earlier ones in place, and then rechecks dependencies. ContentDevSettingsUnloadTo runs
 * it with the advanced API when inclusively is false. For entries [A, Content, C, D], it unloads
 * D, then C, and stops at Content.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.ContentDevSettingsModule

/**
 * Unloads reversed to [ContentDevSettingsModule], exclusively it
 */
class ContentDevSettingsUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(diModuleLoaderAdvancedAPI: DiModuleLoaderAdvancedAPI) {
        val targetModuleKey = loader
            .modules
            .keys
            .reversed()
            .firstOrNull { it.first == ContentDevSettingsModule::class }

        // If nothing matched, the key is null, the check fails, and an error follows unless
        // ignoreNotFoundError is set.
        if (loader.modules.containsKey(targetModuleKey)) {
            // Unload from the top and stop once the target module is reached
            for (key in loader.modules.keys.reversed()) {
                // Iteration runs over a reversed copy of the keys, so removals don't disturb it.
                // An entry with a null module is skipped and not unloaded.
                val keyModule = loader.modules[key]?.third
                if (keyModule != null) {
                    if (keyModule is ContentDevSettingsModule) {
                        break
                    } else {
                        with(loader) {
                            diModuleLoaderAdvancedAPI.unload(key.first)
                        }
                    }
                }
            }
        } else if (!ignoreNotFoundError) {
            error("Module ${ContentDevSettingsModule::class} not found to unload exclusively")
        }

        // This also runs when the missing target was tolerated.
        loader.verifyDependencies(diModuleLoaderAdvancedAPI)
    }
}
