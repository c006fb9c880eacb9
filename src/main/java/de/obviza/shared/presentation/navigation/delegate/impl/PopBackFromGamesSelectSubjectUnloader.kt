/*
 * Unwinds the loader's module entries down to the topmost GamesSelectSubjectModule, invoked as a
 * plain (DiModuleLoader) -> Unit. The inclusively flag decides whether that entry is removed along
 * with every key after it, or kept. Removal runs from the last key backwards through the scope
 * supplied by internalModuleLoaderAPIScope and ends with verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GamesSelectSubjectModule

internal class PopBackFromGamesSelectSubjectUnloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            loader.internalModuleLoaderAPIScope {
                // Searches from the last key, so the topmost of several GamesSelectSubjectModule
                // entries is chosen.
                val moduleKey = loader.modules.keys.reversed().firstOrNull {
                    it.first == GamesSelectSubjectModule::class
                }
                if (moduleKey != null) {
                    if (loader.modules.containsKey(moduleKey)) {
                        // Unload from the top until the target module itself is gone
                        for (key in loader.modules.keys.reversed()) {
                            loader.unload(this, key.first)
                            // Checked after each unload, so the loop halts right after the target
                            // leaves and no key before it is visited.
                            if (moduleKey !in loader.modules.keys) {
                                break
                            }
                        }
                    } else if (ignoreNotFoundError.not()) {
                        error(
                            "Module ${GamesSelectSubjectModule::class} not found to unload inclusively"
                        )
                    }
                }
                // Runs on every path that doesn't throw, even when nothing matched and nothing was
                // unloaded.
                loader.verifyDependencies(scope = this)
            }
        } else {
            loader.internalModuleLoaderAPIScope {
                val moduleKey = loader.modules.keys.reversed().firstOrNull {
                    it.first == GamesSelectSubjectModule::class
                }
                if (
                    moduleKey != null &&
                    loader.modules.containsKey(moduleKey)
                ) {
                    // Unload from the top, stopping at the target module
                    for (key in loader.modules.keys.reversed()) {
                        val groupId = loader.modules[key]?.third ?: continue
                        if (groupId !is GamesSelectSubjectModule) {
                            loader.unload(this, key.first)
                        } else break
                    }
                } else if (ignoreNotFoundError.not()) {
                    // Thrown when no entry matches, unless ignoreNotFoundError is set.
                    error(
                        "Module ${GamesSelectSubjectModule::class} not found to unload exclusively"
                    )
                }
                // Reached only after unloading finished or the missing module was tolerated.
                loader.verifyDependencies(scope = this)
            }
        }
    }
}
