/*
 * Pops navigation back past the achievements screen by unloading dependency-injection modules from
 * the module loader, newest first. Inside the loader's internal API scope it finds the most
 * recently added key whose class is AchievementsModule. It then unloads keys from the top down
 * until that key is gone, and finally calls verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.achievements.AchievementsModule
import de.obviza.shared.presentation.navigation.delegate.AchievementsNavigatorDelegate

class AchievementsNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : AchievementsNavigatorDelegate {

    override fun popBackFromAchievements() {
        // These fixed flags choose the branch that also removes the achievements module itself,
        // and let the not-found checks throw IllegalStateException instead of passing silently.
        val inclusively = true
        val ignoreNotFoundError = false
        moduleLoader.diModuleLoader {
            if (inclusively) {
                internalModuleLoaderAPIScope {
                    // Keys are scanned newest first, so if the class is loaded more than once the
                    // latest entry is the target; a null result here means the inclusive branch
                    // unloads nothing and does not throw.
                    val key = modules.keys.reversed().firstOrNull { it.first == AchievementsModule::class }
                    if (key != null) {
                        if (!modules.containsKey(key)) {
                            if (!ignoreNotFoundError) {
                                throw IllegalStateException(
                                    "Module ${AchievementsModule::class} not found to unload inclusively"
                                )
                            }
                        } else {
                            // Unload from the top of the stack until the target module itself is gone
                            val iterator = modules.keys.reversed().listIterator()
                            // reversed() builds a new list, so the iterator walks a snapshot and
                            // unloading from modules inside the loop does not disturb it; with
                            // keys Home, Achievements, Detail it unloads Detail, then
                            // Achievements, stops because the key is gone, and Home stays.
                            do {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                unload(iterator.next().first)
                            } while (modules.keys.contains(key))
                        }
                    }
                    // Called after the unloading on every path that does not throw, even when no
                    // key matched.
                    verifyDependencies()
                }
            } else {
                internalModuleLoaderAPIScope {
                    val key = modules.keys.reversed().firstOrNull { it.first == AchievementsModule::class }
                    if (key != null && modules.containsKey(key)) {
                        // Unload from the top of the stack, stopping at the target module
                        val iterator = modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val current = iterator.next()
                            // Entries whose value has a null third element are skipped: they are
                            // neither unloaded nor able to stop the loop.
                            val definition = modules[current]?.third
                            if (definition != null) {
                                // Stopping at the first AchievementsModule definition leaves it
                                // loaded, so with Home, Achievements, Detail only Detail is
                                // unloaded.
                                if (definition is AchievementsModule) {
                                    break
                                }
                                unload(current.first)
                            }
                        }
                    } else if (!ignoreNotFoundError) {
                        // Reached when no key matched, and throws unless ignoreNotFoundError is
                        // set.
                        throw IllegalStateException(
                            "Module ${AchievementsModule::class} not found to unload exclusively"
                        )
                    }
                    verifyDependencies()
                }
            }
        }
    }
}
