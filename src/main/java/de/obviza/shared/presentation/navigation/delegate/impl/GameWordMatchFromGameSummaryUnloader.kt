/*
 * Unloads dependency-injection modules from a DiModuleLoader, starting at the end of its modules
 * map and working back to the last entry for GameSummaryModule, then either stopping above that
 * entry or removing it as well. An instance is itself a function from loader to Unit, so it can be
 * passed wherever such a callback is expected. Each call works inside
 * internalModuleLoaderAPIScope, which supplies modules, unload and verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GameSummaryModule

class GameWordMatchFromGameSummaryUnloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            with(loader) {
                internalModuleLoaderAPIScope {
                    val found = modules.keys.reversed()
                        .firstOrNull { it.first == GameSummaryModule::class }
                    if (found != null) {
                        val key = modules.keys.reversed()
                            .firstOrNull { it.first == GameSummaryModule::class }
                        if (key != null && modules.containsKey(key)) {
                            // Unload from the most recent module down to and including the target module
                            val iterator = modules.keys.reversed().listIterator()
                            while (iterator.hasNext()) {
                                unload(iterator.next().first)
                                if (!modules.keys.contains(key)) break
                            }
                        } else if (!ignoreNotFoundError) {
                            throw IllegalStateException(
                                "Module ${GameSummaryModule::class} not found to unload inclusively"
                            )
                        }
                    }
                    verifyDependencies()
                }
            }
        } else {
            with(loader) {
                internalModuleLoaderAPIScope {
                    val key = modules.keys.reversed()
                        .firstOrNull { it.first == GameSummaryModule::class }
                    if (key != null && modules.containsKey(key)) {
                        // Unload from the most recent module down to, but not including, the target module
                        val iterator = modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // Keys whose lookup now returns nothing are skipped without being
                            // unloaded, and the stop test uses the definition held in the value's
                            // third component. With keys A, B, GameSummary, C, D, only D and C are
                            // unloaded.
                            val definition = modules[next]?.third ?: continue
                            if (definition is GameSummaryModule) break
                            unload(next.first)
                        }
                    } else if (!ignoreNotFoundError) {
                        throw IllegalStateException(
                            "Module ${GameSummaryModule::class} not found to unload exclusively"
                        )
                    }
                    verifyDependencies()
                }
            }
        }
    }
}
