/*
 * Removes DI modules from a DiModuleLoader, newest first, until it reaches the AppSettingsModule
 * entry, which is unloaded as well when inclusively is true and kept when it is false. The
 * loader's keys are reversed into a separate list, the AppSettingsModule key is located by class,
 * and each unload happens inside internalModuleLoaderAPIScope. ignoreNotFoundError controls
 * whether a not-found branch calls error, which throws IllegalStateException. Both paths finish
 * with verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.settings.AppSettingsModule

class UnloadToPopBackFromAppSettings(
    /**
     * `true` if you want to unload modules starting from [AppSettingsModule]
     * else `false` to unload modules until [AppSettingsModule]
     */
    private val inclusively: Boolean,

    /**
     * If [AppSettingsModule] not found:
     * - then set it to `true` and skip pop back stack exception
     * - otherwise set it to `false` so that [IllegalStateException] is thrown if [AppSettingsModule] not found
     */
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                // The copy is walked from the last key back to the first; [S, AppSettings, T, U]
                // becomes [U, T, AppSettings, S].
                val reversedModules = diModuleLoader.modules.keys.reversed()
                val appSettingsModuleEntry = reversedModules.find { it.first == AppSettingsModule::class }

                appSettingsModuleEntry?.let { entry ->
                    if (diModuleLoader.modules.containsKey(entry)) {
                        val reversedIterator = reversedModules.listIterator()
                        while (reversedIterator.hasNext()) {
                            val key = reversedIterator.next()
                            with(diModuleLoader) { unload(key.first) }
                            // The walk ends as soon as the AppSettings key is gone; in the example
                            // U, T and AppSettings are unloaded and S remains.
                            if (!diModuleLoader.modules.containsKey(appSettingsModuleEntry)) break
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${AppSettingsModule::class} not found to unload inclusively")
                    }
                }
                with(diModuleLoader) { verifyDependencies() }
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                val reversedModules = diModuleLoader.modules.keys.reversed()
                val appSettingsModuleEntry = reversedModules.find { it.first == AppSettingsModule::class }

                // Without a matching key this is false, so the walk is skipped.
                if (diModuleLoader.modules.containsKey(appSettingsModuleEntry)) {
                    val reversedIterator = reversedModules.listIterator()
                    while (reversedIterator.hasNext()) {
                        val key = reversedIterator.next()
                        val module = diModuleLoader.modules[key]?.third ?: continue

                        // Exits before unloading the AppSettingsModule instance itself; in the
                        // example only U and T are removed.
                        if (module is AppSettingsModule) break

                        with(diModuleLoader) { unload(key.first) }
                    }
                } else if (!ignoreNotFoundError) {
                    error("Module ${AppSettingsModule::class} not found to unload exclusively")
                }
                // Called after the walk, and also when the walk was skipped.
                with(diModuleLoader) { verifyDependencies() }
            }
        }
    }
}
