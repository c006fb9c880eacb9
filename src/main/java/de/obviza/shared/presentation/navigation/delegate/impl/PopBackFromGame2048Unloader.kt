/*
 * Pops dependency-injection modules off a DiModuleLoader back to the last entry keyed by
 * Game2048Module, and unloads that entry too when inclusively is set. The work runs inside
 * internalModuleLoaderAPIScope on the loader's modules map, in reverse key order. It ends with
 * verifyDependencies unless an IllegalStateException is raised for a missing target.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.Game2048Module

class PopBackFromGame2048Unloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            with(loader) {
                internalModuleLoaderAPIScope {
                    val found = modules.keys.reversed()
                        .firstOrNull { it.first == Game2048Module::class }
                    // The branch is entered when the target exists or when a missing target must
                    // be reported. If the module is absent and ignoreNotFoundError is false, key
                    // is null and the else branch throws; if the flag is true, nothing is
                    // unloaded.
                    if (found != null || !ignoreNotFoundError) {
                        val key = modules.keys.reversed()
                            .firstOrNull { it.first == Game2048Module::class }
                        if (key != null && modules.containsKey(key)) {
                            // Unload from the most recent module down to and including the target module
                            val iterator = modules.keys.reversed().listIterator()
                            while (iterator.hasNext()) {
                                unload(iterator.next().first)
                                // The loop stops once the target key has left the map. With keys
                                // A, Game2048, B, C, it unloads C, then B, then the target,
                                // leaving A.
                                if (!modules.keys.contains(key)) break
                            }
                        } else if (!ignoreNotFoundError) {
                            throw IllegalStateException(
                                "Module ${Game2048Module::class} not found to unload inclusively"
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
                        .firstOrNull { it.first == Game2048Module::class }
                    if (key != null && modules.containsKey(key)) {
                        // Unload from the most recent module down to, but not including, the target module
                        val iterator = modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // Entries absent from the map are skipped, and the loop breaks at the
                            // first definition that is a Game2048Module. With keys A, Game2048, B,
                            // only B is unloaded.
                            val definition = modules[next]?.third ?: continue
                            if (definition is Game2048Module) break
                            unload(next.first)
                        }
                    } else if (!ignoreNotFoundError) {
                        throw IllegalStateException(
                            "Module ${Game2048Module::class} not found to unload exclusively"
                        )
                    }
                    verifyDependencies()
                }
            }
        }
    }
}
