/*
 * Unloads every module added after the design settings module, leaving that module and older ones
 * loaded, then verifies dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DesignSettingsModule

internal class DesignSettingsUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoaderAdvancedAPI, Unit> {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) = with(loader) {
        val key = modules.keys.reversed().find { it.first == DesignSettingsModule::class }
        // Otherwise the target is not loaded: throws unless ignoreNotFoundError is set, and
        // verification is skipped when it throws.
        if (modules.containsKey(key)) {
            // Unload from the newest module on, stopping at the target module
            for (entry in modules.keys.reversed()) {
                val definition = modules[entry]?.third ?: continue
                // Tested on the stored definition, not the key class; e.g. keys A, target, B
                // unload only B.
                if (definition is DesignSettingsModule) break
                unload(scope, entry.first)
            }
        } else {
            if (!ignoreNotFoundError)
                throw IllegalStateException("Module ${DesignSettingsModule::class} not found to unload exclusively")
        }
        verifyDependencies(scope)
    }
}
