/*
 * Unloads the design settings module and every module added after it, last entry first, then
 * verifies dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DesignSettingsModule

internal class DesignSettingsUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoaderAdvancedAPI, Unit> {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) = with(loader) {
        val key = modules.keys.reversed().find { it.first == DesignSettingsModule::class }
        // When the class is absent, no module is unloaded, no exception is raised whatever the
        // flag, and only verification runs.
        if (key != null) {
            if (modules.containsKey(key)) {
                // Unload from the newest module on until the target module itself is gone
                for (entry in modules.keys.reversed()) {
                    unload(scope, entry.first)
                    // Tested after each unload so the target itself is removed before stopping;
                    // keys A, target, B unload B and the target.
                    if (!modules.contains(key)) break
                }
            } else {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${DesignSettingsModule::class} not found to unload inclusively")
                }
            }
        }
        verifyDependencies(scope)
    }
}
