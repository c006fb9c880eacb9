/*
 * Unloads DI modules from the newest end of a DiModuleLoader back to the HomeModule entry, either
 * removing that entry too or stopping just before it. Both branches copy the loader's keys into a
 * reversed list, find the HomeModule key by its class, then call unload per key inside
 * internalModuleLoaderAPIScope. The constructor flags pick the branch and decide whether the
 * not-found branches call error, which throws IllegalStateException. Each branch ends with
 * verifyDependencies on whatever is left.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.home.HomeModule

class UnloadToOnboardingUserListFromMyAccount(
    /**
     * `true` if you want to unload modules starting from [HomeModule]
     * else `false` to unload modules until [HomeModule]
     */
    private val inclusively: Boolean,

    /**
     * If [HomeModule] not found:
     * - then set it to `true` and skip pop back stack exception
     * - otherwise set it to `false` so that [IllegalStateException] is thrown if [HomeModule] not found
     */
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                // reversed() returns a new list, so unloading during the walk does not change the
                // list being walked; keys [A, Home, B, C] become [C, B, Home, A].
                val reversedModules = diModuleLoader.modules.keys.reversed()
                val homeModuleEntry = reversedModules.find { it.first == HomeModule::class }

                homeModuleEntry?.let { entry ->
                    if (diModuleLoader.modules.containsKey(entry)) {
                        val reversedIterator = reversedModules.listIterator()
                        while (reversedIterator.hasNext()) {
                            val key = reversedIterator.next()
                            with(diModuleLoader) { unload(key.first) }
                            // Stops right after the Home entry leaves the map, so with [C, B,
                            // Home, A] it unloads C, B and Home, and A stays.
                            if (!diModuleLoader.modules.containsKey(homeModuleEntry)) break
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${HomeModule::class} not found to unload inclusively")
                    }
                }
                with(diModuleLoader) { verifyDependencies() }
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                val reversedModules = diModuleLoader.modules.keys.reversed()
                val homeModuleEntry = reversedModules.find { it.first == HomeModule::class }

                if (diModuleLoader.modules.containsKey(homeModuleEntry)) {
                    val reversedIterator = reversedModules.listIterator()
                    while (reversedIterator.hasNext()) {
                        val key = reversedIterator.next()
                        // Skips keys that are no longer in the map.
                        val module = diModuleLoader.modules[key]?.third ?: continue

                        // The stop test uses the value's type rather than the key's class; with
                        // [C, B, Home, A] only C and B are unloaded.
                        if (module is HomeModule) break

                        with(diModuleLoader) { unload(key.first) }
                    }
                } else if (!ignoreNotFoundError) {
                    error("Module ${HomeModule::class} not found to unload exclusively")
                }
                with(diModuleLoader) { verifyDependencies() }
            }
        }
    }
}
