/*
 * Pops a DiModuleLoader's module stack back to the last key whose class is ShopBookDetailsModule,
 * and can be passed wherever a (DiModuleLoader) -> Unit callback is expected. The inclusively flag
 * decides whether that entry is unloaded too or kept as the new top, and verifyDependencies runs
 * after either branch.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.shop.ShopBookDetailsModule

class PopBackFromShopBookDetailsUnloader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {
    /**
     * Both branches walk a reversed copy of the keys, so unload calls inside the loops do not
     * disturb the iteration; the target is found by the key's first component, its module class.
     */
    override operator fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                with(diModuleLoader) {
                    val found = modules.keys.reversed().firstOrNull { it.first == ShopBookDetailsModule::class }
                    // With no matching key, the inclusive branch unloads nothing and goes straight
                    // to verifyDependencies.
                    if (found != null) {
                        val inclusiveModule = modules.keys.reversed()
                            .firstOrNull { it.first == ShopBookDetailsModule::class }
                        if (!modules.containsKey(inclusiveModule)) {
                            if (!ignoreNotFoundError)
                                throw IllegalStateException("Module ${ShopBookDetailsModule::class} not found to unload inclusively")
                        } else {
                            // Unload from the top of the stack until the target module itself is gone
                            val iterator = modules.keys.reversed().listIterator()
                            // Example: keys A, B, C, D with B as the target are walked as D, C, B,
                            // A; D, C and B are unloaded, and the loop stops before reaching A.
                            while (iterator.hasNext()) {
                                unload(iterator.next().first)
                                if (inclusiveModule !in modules.keys) break
                            }
                        }
                    }
                    verifyDependencies()
                }
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                with(diModuleLoader) {
                    val exclusiveModule = modules.keys.reversed()
                        .firstOrNull { it.first == ShopBookDetailsModule::class }
                    if (modules.containsKey(exclusiveModule)) {
                        // Unload everything above the target module, keeping the target itself
                        val iterator = modules.keys.reversed().listIterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // Null here, from a removed entry or an empty third component, skips
                            // the key without unloading it or stopping.
                            val definition = modules[key]?.third
                            if (definition != null) {
                                // The stop test checks the type of the entry's third value, not
                                // the key class used to find the target; with A, B, C and B as the
                                // target, only C is unloaded.
                                if (definition is ShopBookDetailsModule) break
                                unload(key.first)
                            }
                        }
                    } else if (!ignoreNotFoundError) {
                        throw IllegalStateException("Module ${ShopBookDetailsModule::class} not found to unload exclusively")
                    }
                    verifyDependencies()
                }
            }
        }
    }
}
