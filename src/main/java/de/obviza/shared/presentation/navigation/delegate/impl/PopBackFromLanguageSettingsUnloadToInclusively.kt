/*
 * Unloads the newest LanguageSettings entry together with every module listed after it, then asks
 * the loader to verify dependencies. Walking the keys from last to first, it unloads each one and
 * stops once the target key is gone, so keys [A, LanguageSettings, B, C] lose C, B and
 * LanguageSettings and keep A.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.LanguageSettingsModule

internal class PopBackFromLanguageSettingsUnloadToInclusively(
    private val moduleLoader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(internalModuleLoaderAPIScope: DiModuleLoaderAdvancedAPI) {
        val targetModule =
            moduleLoader.modules.keys.reversed().firstOrNull { it.first == LanguageSettingsModule::class }

        if (targetModule != null) {
            // Repeats the search above; the null check guarantees a match, so first cannot throw
            // here.
            val currentModule =
                moduleLoader.modules.keys.reversed()
                    .first { it.first == LanguageSettingsModule::class }
            if (moduleLoader.modules.containsKey(currentModule)) {
                // Unload from the newest module until the target itself is gone
                for (module in moduleLoader.modules.keys.reversed()) {
                    with(moduleLoader) {
                        internalModuleLoaderAPIScope.unload(module.first)
                    }
                    // Tested after each unload, not before, so the target itself is unloaded
                    // before the loop ends.
                    if (!moduleLoader.modules.keys.contains(currentModule)) {
                        break
                    }
                }
            } else {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${LanguageSettingsModule::class} not found to unload inclusively")
                }
            }
        } else if (!ignoreNotFoundError) {
            throw IllegalStateException("Module ${LanguageSettingsModule::class} not found to unload inclusively")
        }
        moduleLoader.verifyDependencies(
            scope = internalModuleLoaderAPIScope
        )
    }
}
