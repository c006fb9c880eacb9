/*
 * Removes the dependency-injection modules registered after GamesSelectSubjectModule in a
 * DiModuleLoader, and optionally that module too, by walking the loader's modules map from its
 * end. An instance is itself a (DiModuleLoader) -> Unit callback. Both paths run inside
 * internalModuleLoaderAPIScope and finish with verifyDependencies unless an IllegalStateException
 * is thrown first.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GamesSelectSubjectModule

/**
 * inclusively selects the path. ignoreNotFoundError matters only when no key's first component is
 * GamesSelectSubjectModule; in the exclusive path it turns that case from an exception into a
 * no-op.
 */
class GameWordMatchFromGamesSelectSubjectUnloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            with(loader) {
                internalModuleLoaderAPIScope {
                    val found = modules.keys.reversed()
                        .firstOrNull { it.first == GamesSelectSubjectModule::class }
                    if (found != null) {
                        val key = modules.keys.reversed()
                            .firstOrNull { it.first == GamesSelectSubjectModule::class }
                        if (key != null && modules.containsKey(key)) {
                            // Unload from the most recent module down to and including the target module
                            val iterator = modules.keys.reversed().listIterator()
                            while (iterator.hasNext()) {
                                // Each step unloads by the key's module class and then checks
                                // whether the target key is still present. reversed() made a copy,
                                // so map changes do not disturb the iteration. With keys A,
                                // GamesSelectSubject, B, the loop unloads B and then the target.
                                unload(iterator.next().first)
                                if (!modules.keys.contains(key)) break
                            }
                        } else if (!ignoreNotFoundError) {
                            throw IllegalStateException(
                                "Module ${GamesSelectSubjectModule::class} not found to unload inclusively"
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
                        .firstOrNull { it.first == GamesSelectSubjectModule::class }
                    if (key != null && modules.containsKey(key)) {
                        // Unload from the most recent module down to, but not including, the target module
                        val iterator = modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // A key no longer in the map is passed over without unloading. With
                            // keys A, GamesSelectSubject, B, there is one unload, of B, and then
                            // the break.
                            val definition = modules[next]?.third ?: continue
                            if (definition is GamesSelectSubjectModule) break
                            unload(next.first)
                        }
                    } else if (!ignoreNotFoundError) {
                        throw IllegalStateException(
                            "Module ${GamesSelectSubjectModule::class} not found to unload exclusively"
                        )
                    }
                    verifyDependencies()
                }
            }
        }
    }
}
