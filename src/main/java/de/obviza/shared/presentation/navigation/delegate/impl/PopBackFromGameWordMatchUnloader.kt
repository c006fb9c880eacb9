/*
 * Pops a DiModuleLoader's modules back to the last GameWordMatchModule entry in key order, as a
 * function object applied to the loader. With inclusively set, that entry goes too; otherwise it
 * stays as the new top. Both paths walk keys from the end, unload through the receiver of
 * internalModuleLoaderAPIScope, then call verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GameWordMatchModule

class PopBackFromGameWordMatchUnloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            loader.internalModuleLoaderAPIScope {
                // Takes the last match in iteration order, so when there are several entries the
                // topmost one is the target.
                val moduleKey = loader.modules.keys.reversed().firstOrNull {
                    it.first == GameWordMatchModule::class
                }
                if (moduleKey != null) {
                    if (loader.modules.containsKey(moduleKey)) {
                        // Unload from the top until the target module itself is gone
                        for (key in loader.modules.keys.reversed()) {
                            // reversed() made a copy, so removals don't disturb the walk; with
                            // order A, B, W, C, D this unloads D, C, then W, leaving A and B.
                            loader.unload(this, key.first)
                            if (moduleKey !in loader.modules.keys) {
                                break
                            }
                        }
                    } else if (ignoreNotFoundError.not()) {
                        error(
                            "Module ${GameWordMatchModule::class} not found to unload inclusively"
                        )
                    }
                }
                loader.verifyDependencies(scope = this)
            }
        } else {
            loader.internalModuleLoaderAPIScope {
                val moduleKey = loader.modules.keys.reversed().firstOrNull {
                    it.first == GameWordMatchModule::class
                }
                if (
                    moduleKey != null &&
                    loader.modules.containsKey(moduleKey)
                ) {
                    // Unload from the top, stopping at the target module
                    for (key in loader.modules.keys.reversed()) {
                        // Entries removed by an earlier unload in this walk have no value and are
                        // skipped.
                        val groupId = loader.modules[key]?.third ?: continue
                        // Tests the module instance in the value, not the key class; with order A,
                        // B, W, C, D this unloads D and C and keeps W.
                        if (groupId !is GameWordMatchModule) {
                            loader.unload(this, key.first)
                        } else break
                    }
                } else if (ignoreNotFoundError.not()) {
                    error(
                        "Module ${GameWordMatchModule::class} not found to unload exclusively"
                    )
                }
                loader.verifyDependencies(scope = this)
            }
        }
    }
}
