/*
 * Handles leaderboard navigation by loading and unloading dependency-injection modules through the
 * injected ModuleLoader. Going back runs unloadTo inside a diModuleLoader block, removing the
 * leaderboard or school-search module and every module loaded after it. Going forward loads the
 * school-search module with its bundle. unloadTo walks the loader's modules map newest entry first
 * and always ends by calling verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.leaderboard.LeaderboardModule
import de.obviza.shared.di.module.feature.leaderboard.LeaderboardSchoolSearchModule
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate

class LeaderboardNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader,
) : LeaderboardNavigatorDelegate {
    override fun popBackFromLeaderboard() {
        moduleLoader.diModuleLoader {
            unloadTo<LeaderboardModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    override fun popBackFromLeaderboardSchoolSearch() {
        moduleLoader.diModuleLoader {
            unloadTo<LeaderboardSchoolSearchModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    override fun navigateToLeaderboardSchoolSearchFromLeaderboard(bundle: LeaderboardSchoolSearchDataBundle) {
        moduleLoader.loadLeaderboardSchoolSearchModule(bundle)
    }

    override fun navigateToShareFromLeaderboard(bundle: DeeplinkShareShortLinkDataBundle) {
    }

    /**
     * Unloads modules from the most recently loaded one back to the module of type [T].
     * With [inclusively] the module of type [T] is unloaded as well, otherwise it stays loaded.
     */
    private inline fun <reified T : Any> DiModuleLoader.unloadTo(inclusively: Boolean, ignoreNotFoundError: Boolean) {
        if (inclusively) {
            internalModuleLoaderAPIScope {
                // Picks the newest key whose first component is T's class; reversed() builds a new
                // list, so later unloads do not change its order.
                val target = modules.keys.reversed().firstOrNull { it.first == T::class }
                if (target != null) {
                    if (!modules.containsKey(target)) {
                        if (!ignoreNotFoundError) {
                            throw IllegalStateException("Module ${T::class} not found to unload inclusively")
                        }
                    } else {
                        // Walks that snapshot newest first and unloads until the target key is
                        // gone, e.g. with A, T, B, C loaded in that order it unloads C, B, then T
                        // and leaves A.
                        val iterator = modules.keys.reversed().listIterator()
                        do {
                            if (!iterator.hasNext()) {
                                break
                            }
                            unload(iterator.next().first)
                        } while (modules.keys.contains(target))
                    }
                }
                // Runs whether or not a matching module was found.
                verifyDependencies()
            }
        } else {
            internalModuleLoaderAPIScope {
                val target = modules.keys.reversed().firstOrNull { it.first == T::class }
                if (target != null && modules.containsKey(target)) {
                    // Unloads newest first and stops at the first entry whose value's third
                    // component is a T, so with A, T, B, C it leaves A and T loaded.
                    val iterator = modules.keys.reversed().listIterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // A key missing from the map, or one with a null third component, is
                        // skipped rather than ending the loop.
                        val definition = modules[key]?.third ?: continue
                        if (definition is T) {
                            break
                        }
                        unload(key.first)
                    }
                } else if (!ignoreNotFoundError) {
                    // With ignoreNotFoundError set, nothing is unloaded here, but
                    // verifyDependencies still runs.
                    throw IllegalStateException("Module ${T::class} not found to unload exclusively")
                }
                verifyDependencies()
            }
        }
    }
}
