/*
 * Unloads all modules added after DevSettingsModule, keeping it and older modules, then verifies
 * dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DevSettingsModule

internal class DevSettingsUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoaderAdvancedAPI, Unit> {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) = with(loader) {
        val key = modules.keys.reversed().find { it.first == DevSettingsModule::class }
        if (modules.containsKey(key)) {
            // Unload from the newest module on, stopping at the target module
            for (entry in modules.keys.reversed()) {
                // Entries whose value is missing are skipped without unloading and do not stop the
                // loop.
                val definition = modules[entry]?.third ?: continue
                if (definition is DevSettingsModule) break
                // Keys A, DevSettingsModule, B, C give unloads of C then B; A is never reached.
                unload(scope, entry.first)
            }
        } else {
            if (!ignoreNotFoundError)
                throw IllegalStateException("Module ${DevSettingsModule::class} not found to unload exclusively")
        }
        // Runs whether or not anything was unloaded, except when the exception above is thrown.
        verifyDependencies(scope)
    }
}
