package de.obviza.shared.core.di.extension

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import kotlin.reflect.KClass

/**
 * Utilize instance of [DiModuleLoader] to load [module].
 *
 * @param module definition provider of [ModuleDefinition] for load
 */
public inline fun <reified T : ModuleDefinition> DiModuleLoader.loadModule(noinline module: () -> T) {
    internalModuleLoaderAPIScope {
        load(
            scope = this,
            moduleClass = T::class,
            moduleProvider = module
        )
    }
}

/**
 * Unloads every module in reverse order of loading and verifies the remaining graph.
 */
public fun DiModuleLoader.unloadAll() {
    internalModuleLoaderAPIScope {
        val scope = this
        modules.keys.reversed().forEach {
            // Newest modules go first; the reversed copy stays stable while unload removes keys.
            unload(scope, it.first)
        }
        verifyDependencies(scope)
    }
}

/**
 * Searching newest first returns the latest entry when class T was loaded several times; null when
 * none match exactly.
 */
public inline fun <reified T : ModuleDefinition> DiModuleLoader.getModule(): Pair<KClass<out ModuleDefinition>, String>? =
    modules.keys.reversed().find { it.first == T::class }

/**
 * Utilize instance of [DiModuleLoader] to unload up to and including desired module as [ModuleDefinition].
 *
 * @param ignoreNotFoundError Suppresses the error when the module to unload is not loaded
 */
public inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadToInclusively(
    ignoreNotFoundError: Boolean
) {
    unloadTo<T>(
        inclusively = true,
        ignoreNotFoundError = ignoreNotFoundError
    )
}

/**
 * Utilize instance of [DiModuleLoader] to unload the modules loaded after desired module as [ModuleDefinition],
 * keeping the desired module itself.
 *
 * @param ignoreNotFoundError Suppresses the error when the module to unload up to is not loaded
 */
public inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadToExclusively(
    ignoreNotFoundError: Boolean
) {
    unloadTo<T>(
        inclusively = false,
        ignoreNotFoundError = ignoreNotFoundError
    )
}

/**
 * Not recommended to utilize directly. Provides scope entry inside
 * [DiModuleLoaderAdvancedAPI].
 */
@PublishedApi
internal fun DiModuleLoader.internalModuleLoaderAPIScope(op: DiModuleLoaderAdvancedAPI.() -> Unit) {
    @Suppress("DEPRECATION")
    op(DiModuleLoaderAdvancedAPI)
}

/**
 * The same scope entry with the loader passed as an argument.
 */
@JvmName("internalModuleLoaderAPIScopeOf")
internal fun internalModuleLoaderAPIScope(loader: DiModuleLoader, op: DiModuleLoaderAdvancedAPI.() -> Unit) =
    loader.internalModuleLoaderAPIScope(op)

/**
 * Not recommended external implementation. Used in a combination with [unloadToExclusively]
 * and [unloadToInclusively]
 */
public inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadTo(
    inclusively: Boolean = true,
    ignoreNotFoundError: Boolean = false
) {

    if (inclusively) {
        internalModuleLoaderAPIScope {
            val scope = this
            modules.keys
                .reversed()
                .find { it.first == T::class }
                ?.also {
                    if (!modules.containsKey(it)) {
                        if (!ignoreNotFoundError) {
                            error("Module ${T::class} not found to unload inclusively")
                        }
                        return@also
                    }

                    // Unload from the most recent module until the target itself is gone
                    for (key in modules.keys.reversed()) {
                        unload(scope, key.first)
                        if (it !in modules.keys) {
                            break
                        }
                    }
                } ?: run {
                    if (!ignoreNotFoundError) {
                        error("Module ${T::class} not found to unload inclusively")
                    }
                }

            verifyDependencies(scope)
        }

        // Keeps the exclusive branch from running after an inclusive unload.
        return
    }

    internalModuleLoaderAPIScope {
        val scope = this
        val targetModule = modules.keys
            .reversed()
            .find { it.first == T::class }

        if (targetModule != null && modules.containsKey(targetModule)) {
            val reversedModules = modules.keys.reversed()

            // Unload from the most recent module until an instance of the target is reached
            for (providedModule in reversedModules) {
                // Entries with no instance in the third slot are skipped and stay loaded.
                val persistedModuleInstance = modules[providedModule]?.third ?: continue

                // "is T" also matches subclasses of T, unlike the exact class match used to find
                // the target, so unloading stops at the newest such instance and keeps it.
                if (persistedModuleInstance is T) {
                    break
                }

                unload(scope, providedModule.first)
            }
        } else if (!ignoreNotFoundError) {
            // Throws IllegalStateException.
            error("Module ${T::class} not found to unload exclusively")
        }

        // Runs even when nothing was unloaded.
        verifyDependencies(scope)
    }
}
