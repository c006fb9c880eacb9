/*
 * Rolls the module loader back to its topmost GamesModule entry and is passed around as a
 * (DiModuleLoader) -> Unit. With inclusively true, the walk removes entries from the last key
 * backwards until that entry itself is gone. With it false, the walk stops before the first entry
 * whose instance is a GamesModule. Each path ends in verifyDependencies inside the same
 * internalModuleLoaderAPIScope block.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GamesModule

internal class PopBackFromGamesUnloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            loader.internalModuleLoaderAPIScope {
                val moduleKey = loader.modules.keys.reversed().firstOrNull {
                    it.first == GamesModule::class
                }
                if (moduleKey != null) {
                    if (loader.modules.containsKey(moduleKey)) {
                        // Unload from the top until the target module itself is gone
                        for (key in loader.modules.keys.reversed()) {
                            // Unloads by the key's class, handing over the block's receiver as
                            // scope.
                            loader.unload(this, key.first)
                            if (moduleKey !in loader.modules.keys) {
                                break
                            }
                        }
                    } else if (ignoreNotFoundError.not()) {
                        error(
                            "Module ${GamesModule::class} not found to unload inclusively"
                        )
                    }
                }
                loader.verifyDependencies(scope = this)
            }
        } else {
            loader.internalModuleLoaderAPIScope {
                val moduleKey = loader.modules.keys.reversed().firstOrNull {
                    it.first == GamesModule::class
                }
                if (
                    moduleKey != null &&
                    loader.modules.containsKey(moduleKey)
                ) {
                    // Unload from the top, stopping at the target module
                    for (key in loader.modules.keys.reversed()) {
                        // A key whose value is missing, for example one dropped by an earlier
                        // unload in this loop, is passed over without stopping.
                        val groupId = loader.modules[key]?.third ?: continue
                        // With entries A, B, G, C, D, the walk unloads D and C, then breaks at G,
                        // which stays loaded.
                        if (groupId !is GamesModule) {
                            loader.unload(this, key.first)
                        } else break
                    }
                } else if (ignoreNotFoundError.not()) {
                    // Raised when no entry matches and ignoreNotFoundError is false.
                    error(
                        "Module ${GamesModule::class} not found to unload exclusively"
                    )
                }
                loader.verifyDependencies(scope = this)
            }
        }
    }
}
