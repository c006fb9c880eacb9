/*
 * Unloads modules from a DiModuleLoader newest-first to get back to the home module, either
 * removing it too or stopping just before it, as inclusively selects. Both paths find the newest
 * HomeModule key, unload inside internalModuleLoaderAPIScope, then run verifyDependencies on what
 * is left. Only the exclusive path raises an error for a missing home module, unless
 * ignoreNotFoundError is set.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.home.HomeModule

class PopBackToHomeFromShopBookDetailsUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
    override
    fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            // Unloads modules from the newest one until the home module itself is gone
            diModuleLoader.internalModuleLoaderAPIScope {
                // Reversing before firstOrNull picks the newest key whose class is HomeModule;
                // with keys A, Home, B, C the loop below unloads C, B, then Home and stops,
                // leaving A.
                val homeModuleId = diModuleLoader.modules.keys.reversed()
                    .firstOrNull { it.first == HomeModule::class  }
                if(homeModuleId != null) {
                    if(!diModuleLoader.modules.containsKey(homeModuleId)) {
                        if(!ignoreNotFoundError)
                            error("Module ${HomeModule::class} not found to unload inclusively")
                    } else {
                        // reversed() returns a new list, so unloading inside the loop does not
                        // change the keys being walked.
                        for ((id, _) in diModuleLoader.modules.keys.reversed()) {
                            diModuleLoader.unload(this, id)
                            if(!diModuleLoader.modules.keys.contains(homeModuleId)) {
                                break
                            }
                        }
                    }
                }

                diModuleLoader.verifyDependencies(this)
            }
        } else {
        // Unloads modules from the newest one until the home module is reached, keeping it loaded
        diModuleLoader.internalModuleLoaderAPIScope {
                val homeModuleId = diModuleLoader.modules.keys.reversed()
                    .firstOrNull { it.first == HomeModule::class  }
                if(homeModuleId != null && diModuleLoader.modules.containsKey(homeModuleId)) {
                    for (key in diModuleLoader.modules.keys.reversed()) {
                        // Entries already removed by an earlier unload in this pass read as null
                        // and are skipped; with keys A, Home, B, C this unloads C and B and stops
                        // at Home.
                        val item = diModuleLoader.modules[key]?.third
                        if(item is HomeModule)
                            break
                        if(item != null) {
                            diModuleLoader.unload(this, key.first)
                        }
                    }
                } else {
                    if (!ignoreNotFoundError)
                        error("Module ${HomeModule::class} not found to unload exclusively")
                }
                diModuleLoader.verifyDependencies(this)
            }
        }
    }
}
