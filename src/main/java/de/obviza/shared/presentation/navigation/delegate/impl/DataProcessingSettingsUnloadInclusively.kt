/*
 * Unloads the data processing settings module together with every module added after it, then
 * verifies the remaining dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DataProcessingSettingsModule

internal class DataProcessingSettingsUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
): Function1<DiModuleLoaderAdvancedAPI, Unit> {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) = with(loader) {
        val key = modules.keys.reversed().firstOrNull { it.first == DataProcessingSettingsModule::class }
        // With no matching key, nothing is unloaded or thrown and only the verification below
        // runs.
        if (key != null) {
            if (modules.containsKey(key)) {
                // Unload from the newest module on until the target module itself is gone
                for (entry in modules.keys.reversed()) {
                    unload(scope, entry.first)
                    // Checked after each unload, so with keys A, target, B the loop unloads B,
                    // then the target, and stops before A.
                    if (!modules.contains(key)) break
                }
            } else {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${DataProcessingSettingsModule::class} not found to unload inclusively")
                }
            }
        }
        verifyDependencies(scope)
    }
}
