/*
 * Pops DI modules off a DiModuleLoader from its newest entry back to the
 * AppPermissionsSettingsModule entry, including that entry or stopping just before it. The keys
 * are copied into a reversed list, the target key is found by comparing its first element with the
 * module class, and unload runs key by key inside internalModuleLoaderAPIScope. The inclusively
 * flag picks the branch. The ignoreNotFoundError flag decides whether a not-found branch calls
 * error. verifyDependencies always runs last, even when nothing was removed.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.settings.AppPermissionsSettingsModule

class UnloadToPopBackFromAppPermissionsSettings(
    /**
     * `true` if you want to unload modules starting from [AppPermissionsSettingsModule]
     * else `false` to unload modules until [AppPermissionsSettingsModule]
     */
    private val inclusively: Boolean,

    /**
     * If [AppPermissionsSettingsModule] not found:
     * - then set it to `true` and skip pop back stack exception
     * - otherwise set it to `false` so that [IllegalStateException] is thrown if [AppPermissionsSettingsModule] not found
     */
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                val reversedModules = diModuleLoader.modules.keys.reversed()
                // find takes the first hit in the reversed list, which is the matching key nearest
                // the end of the map's iteration order.
                val appPermissionsSettingsModuleEntry = reversedModules.find { it.first == AppPermissionsSettingsModule::class }

                appPermissionsSettingsModuleEntry?.let { entry ->
                    if (diModuleLoader.modules.containsKey(entry)) {
                        val reversedIterator = reversedModules.listIterator()
                        while (reversedIterator.hasNext()) {
                            val key = reversedIterator.next()
                            with(diModuleLoader) { unload(key.first) }
                            // The check runs after each unload, so the target entry is the last
                            // one removed; for [X, Target, Y] reversed to [Y, Target, X], Y and
                            // Target go and X stays.
                            if (!diModuleLoader.modules.containsKey(appPermissionsSettingsModuleEntry)) break
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${AppPermissionsSettingsModule::class} not found to unload inclusively")
                    }
                }
                // Runs whether or not any module was unloaded.
                with(diModuleLoader) { verifyDependencies() }
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                val reversedModules = diModuleLoader.modules.keys.reversed()
                val appPermissionsSettingsModuleEntry = reversedModules.find { it.first == AppPermissionsSettingsModule::class }

                // A null entry, meaning no key matched, makes this check false and leads to the
                // error branch unless errors are ignored.
                if (diModuleLoader.modules.containsKey(appPermissionsSettingsModuleEntry)) {
                    val reversedIterator = reversedModules.listIterator()
                    while (reversedIterator.hasNext()) {
                        val key = reversedIterator.next()
                        // A key whose entry has already gone from the map is passed over without
                        // unloading.
                        val module = diModuleLoader.modules[key]?.third ?: continue

                        // Matching on the stored module instance keeps the target and everything
                        // older; for [Y, Target, X] only Y is unloaded.
                        if (module is AppPermissionsSettingsModule) break

                        with(diModuleLoader) { unload(key.first) }
                    }
                } else if (!ignoreNotFoundError) {
                    error("Module ${AppPermissionsSettingsModule::class} not found to unload exclusively")
                }
                with(diModuleLoader) { verifyDependencies() }
            }
        }
    }
}
