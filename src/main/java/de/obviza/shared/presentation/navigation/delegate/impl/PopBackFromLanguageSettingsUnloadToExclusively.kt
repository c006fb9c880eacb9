/*
 * Unloads every module listed after the newest LanguageSettings entry but keeps that entry, then
 * asks the loader to verify dependencies. Keys are matched on their first component, a class,
 * while the stopping point is found by the type of the value's third component. For keys [A,
 * LanguageSettings, B, C], the walk from last to first unloads C, then B, and stops, leaving A and
 * LanguageSettings.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.LanguageSettingsModule

internal class PopBackFromLanguageSettingsUnloadToExclusively(
    private val moduleLoader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(internalModuleLoaderAPIScope: DiModuleLoaderAdvancedAPI) {
        val targetModule =
            moduleLoader.modules.keys.reversed().firstOrNull { it.first == LanguageSettingsModule::class }

        if (targetModule != null && moduleLoader.modules.containsKey(targetModule)) {
            // Unload from the newest module until the target module is reached
            for (module in moduleLoader.modules.keys.reversed()) {
                // Entries with a null value or definition are skipped: they are neither unloaded
                // nor treated as the stop.
                val moduleDefinition = moduleLoader.modules[module]?.third

                if (moduleDefinition != null) {
                    if (moduleDefinition !is LanguageSettingsModule) {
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
                throw IllegalStateException("Module ${LanguageSettingsModule::class} not found to unload exclusively")
            }
        }
        moduleLoader.verifyDependencies(
            scope = internalModuleLoaderAPIScope
        )
    }
}
