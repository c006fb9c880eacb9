/*
 * Unloads every module added after the data processing settings module, keeping that module and
 * all older ones, then verifies dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DataProcessingSettingsModule

internal class DataProcessingSettingsUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
): Function1<DiModuleLoaderAdvancedAPI, Unit> {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) = with(loader) {
        val key = modules.keys.reversed().find { it.first == DataProcessingSettingsModule::class }
        if (modules.containsKey(key)) {
            // Unload from the newest module on, stopping at the target module
            for (entry in modules.keys.reversed()) {
                val definition = modules[entry]?.third ?: continue
                // Breaks before unloading, so with keys A, target, B, C the loop unloads C then B
                // and leaves the target and A; entries with no value are skipped, not unloaded.
                if (definition is DataProcessingSettingsModule) break
                unload(scope, entry.first)
            }
        } else {
            if (!ignoreNotFoundError) {
                // Thrown before verifyDependencies, so no verification happens on this path.
                throw IllegalStateException(
                    "Module ${DataProcessingSettingsModule::class} not found to unload exclusively"
                )
            }
        }
        verifyDependencies(scope)
    }
}
