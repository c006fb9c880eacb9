/*
 * Adds a type-driven DSL on SharedModuleLoader for loading a ModuleDefinition and rolling loaded
 * modules back. Each operation runs inside diModuleLoader, and loading and unloading also run
 * inside internalModuleLoaderAPIScope. There, modules is keyed by entries whose first element is
 * the module class. Unloading walks the keys in reverse, removes modules until T is reached, and
 * then calls verifyDependencies.
 */
package de.obviza.shared.core.di.provider.dsl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.extension.unloadAll
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.SharedModuleLoader

/**
 * The module lambda is handed to load under T::class, and because it is crossinline it cannot
 * return from loadModule.
 */
public inline fun <reified T : ModuleDefinition> SharedModuleLoader.loadModule(crossinline module: () -> T) {
    diModuleLoader {
        internalModuleLoaderAPIScope {
            load(T::class) {
                module()
            }
        }
    }
}

/**
 * inclusively decides whether the newest T module is unloaded too, and ignoreNotFoundError reduces
 * a missing target to the dependency check alone.
 */
public inline fun <reified T : ModuleDefinition> SharedModuleLoader.unloadTo(
    inclusively: Boolean = true,
    ignoreNotFoundError: Boolean = false
) {
    diModuleLoader {
        if (inclusively) {
            internalModuleLoaderAPIScope {
                val targetKey = modules.keys.reversed().find { it.first == T::class }
                if (targetKey != null) {
                    val firstKey =
                        modules.keys.reversed().find { it.first == T::class }
                    if (modules.containsKey(firstKey)) {
                        // Unload from the most recent module down to and including the target
                        for (key in modules.keys.reversed()) {
                            unload(key.first)
                            if (!modules.keys.contains(firstKey))
                                break
                        }
                    } else if (!ignoreNotFoundError) {
                        error("Module ${T::class} not found to unload inclusively")
                    }
                } else if (!ignoreNotFoundError) {
                    error("Module ${T::class} not found to unload inclusively")
                }
                verifyDependencies()
            }
        } else {
            internalModuleLoaderAPIScope {
                val targetKey = modules.keys.reversed().find { it.first == T::class }
                if (modules.containsKey(targetKey)) {
                    // Unload the most recent modules until the first definition of type T is reached
                    for (key in modules.keys.reversed()) {
                        // Entries without a definition are skipped, not unloaded.
                        val definition = modules[key]?.third ?: continue
                        // The test is on the definition instance, so a subclass of T also ends the
                        // loop. With A, B, C and T = B, only C is unloaded.
                        if (definition is T) break
                        unload(key.first)
                    }
                } else if (!ignoreNotFoundError) {
                    error("Module ${T::class} not found to unload exclusively")
                }
                verifyDependencies()
            }
        }
    }
}

/**
 * Clears every module through diModuleLoader and runs no dependency check afterward.
 */
public fun SharedModuleLoader.unloadAll() {
    diModuleLoader {
        unloadAll()
    }
}
