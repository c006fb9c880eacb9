/*
 * Unloads DevSettingsModule and every module added after it, last key first, then verifies the
 * dependencies that remain.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.DevSettingsModule

internal class DevSettingsUnloadInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoaderAdvancedAPI, Unit> {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) = with(loader) {
        val key = modules.keys.reversed().find { it.first == DevSettingsModule::class }
        if (key != null) {
            if (modules.containsKey(key)) {
                // Unload from the newest module on until the target module itself is gone
                for (entry in modules.keys.reversed()) {
                    // Same receiver as the implicit calls inside with(loader).
                    loader.unload(scope, entry.first)
                    // Stops right after the target's own unload; keys A, DevSettingsModule, B
                    // unload B and the target, leaving A.
                    if (!modules.contains(key)) break
                }
            } else {
                // Only reached when a key was found but is not in modules; a missing class skips
                // both branches.
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${DevSettingsModule::class} not found to unload inclusively")
                }
            }
        }
        verifyDependencies(scope)
    }
}
