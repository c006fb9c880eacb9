/*
 * Builds a fresh action object that, given a DiModuleLoader, pops modules off the newest end of
 * its registry until the last InputCardSummaryModule entry. With inclusively true, that entry is
 * popped as well; otherwise it stays loaded. The work runs inside internalModuleLoaderAPIScope,
 * whose receiver goes to each unload and to verifyDependencies, the last step on both paths.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.input.InputCardSummaryModule

@Suppress("FunctionName")
internal inline fun PopBackFromInputCardSummaryUnloadTo(
    inclusively: Boolean,
    ignoreNotFoundError: Boolean,
) = object : Function1<DiModuleLoader, Unit> {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            // Unloads the newest modules down to and including the target module
            diModuleLoader.internalModuleLoaderAPIScope {
                // The search runs over the keys in reverse iteration order and compares each key's
                // first element with the target class. Finding none leaves this null, which makes
                // the inclusive path a no-op apart from verifyDependencies.
                diModuleLoader.modules.keys.reversed()
                    .firstOrNull { it.first == InputCardSummaryModule::class }
                    .apply {
                        if (this != null) {
                            if (!diModuleLoader.modules.containsKey(this)) {
                                if (!ignoreNotFoundError) {
                                    throw IllegalStateException("Module ${InputCardSummaryModule::class} not found to unload inclusively")
                                }
                            } else {
                                // Every key is unloaded in turn from the newest end, on a copied
                                // list, so changes to modules do not affect the iteration. The
                                // check after each unload ends the loop once the target key has
                                // left modules; for X, T, Y, Z it unloads Z, Y and T.
                                for (key in diModuleLoader.modules.keys.reversed()) {
                                    diModuleLoader.unload(this@internalModuleLoaderAPIScope, key.first)
                                    if (this !in diModuleLoader.modules.keys) break
                                }
                            }
                        }
                    }
                // The dependency check runs even when no unloading happened.
                diModuleLoader.verifyDependencies(this@internalModuleLoaderAPIScope)
            }
        } else {
            // Unloads the newest modules down to the target module, keeping the target
            diModuleLoader.internalModuleLoaderAPIScope {
                diModuleLoader.modules.keys.reversed()
                    .firstOrNull { it.first == InputCardSummaryModule::class }
                    .apply {
                        if (this != null && diModuleLoader.modules.containsKey(this)) {
                            for (key in diModuleLoader.modules.keys.reversed()) {
                                // Entries that are missing, or whose third element is null, are
                                // neither unloaded nor treated as the stop point.
                                val module = diModuleLoader.modules[key]?.third
                                if (module != null) {
                                    // Reaching any InputCardSummaryModule instance ends the loop
                                    // with that module kept. For X, T, Y, the loop unloads Y only.
                                    if (module is InputCardSummaryModule) break
                                    else diModuleLoader.unload(this@internalModuleLoaderAPIScope, key.first)
                                }
                            }
                        } else if (!ignoreNotFoundError) {
                            throw IllegalStateException("Module ${InputCardSummaryModule::class} not found to unload exclusively")
                        }
                    }
                diModuleLoader.verifyDependencies(this@internalModuleLoaderAPIScope)
            }
        }
    }
}
