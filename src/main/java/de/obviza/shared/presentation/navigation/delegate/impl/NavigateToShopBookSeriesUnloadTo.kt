/*
 * Unloads modules from the top of the DiModuleLoader's module map back to the newest
 * ShopBarcodeScannerModule entry, as a (DiModuleLoader) -> Unit function object. Each branch scans
 * the keys in reverse and unloads by each key's class, then runs verifyDependencies inside
 * internalModuleLoaderAPIScope. The inclusively flag decides whether the scanner module itself is
 * unloaded.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.shop.ShopBarcodeScannerModule

internal class NavigateToShopBookSeriesUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
    override operator fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope {
                // This is the newest key whose first element is the scanner class. If no key
                // matches, it stays null, and this branch unloads nothing and raises no error.
                val targetModuleQualifier = diModuleLoader.modules.keys
                    .reversed()
                    .firstOrNull { it.first == ShopBarcodeScannerModule::class }
                if (targetModuleQualifier != null) {
                    if (diModuleLoader.modules.containsKey(targetModuleQualifier).not()) {
                        if (ignoreNotFoundError.not()) {
                            error(
                                "Module ${ShopBarcodeScannerModule::class} " +
                                        "not found to unload inclusively"
                            )
                        }
                    } else {
                        // Unload from the top until the target module itself is gone
                        for (qualifier in diModuleLoader.modules.keys.reversed()) {
                            // The loop walks a reversed copy made before it starts, so unloading
                            // does not disturb it. With A, Scanner, B, C it unloads C, then B,
                            // then Scanner, and stops with A left.
                            with(diModuleLoader) { unload(qualifier.first) }
                            if (diModuleLoader.modules.keys.contains(targetModuleQualifier).not()) {
                                break
                            }
                        }
                    }
                }
                // This runs even when nothing was unloaded.
                diModuleLoader.verifyDependencies(this)
            }
        } else {
            diModuleLoader.internalModuleLoaderAPIScope {
                val targetModuleQualifier = diModuleLoader.modules.keys
                    .reversed()
                    .firstOrNull { it.first == ShopBarcodeScannerModule::class }
                if (diModuleLoader.modules.containsKey(targetModuleQualifier)) {
                    // Unload from the top, stopping at the target module
                    for (qualifier in diModuleLoader.modules.keys.reversed()) {
                        val module = diModuleLoader.modules[qualifier]?.third
                        when {
                            // Entries with a null module are passed over. The first scanner
                            // instance from the top stops the loop, so A, Scanner, B, C loses only
                            // C and B.
                            module != null && module !is ShopBarcodeScannerModule -> {
                                with(diModuleLoader) { unload(qualifier.first) }
                            }
                            module != null -> break
                        }
                    }
                } else if (ignoreNotFoundError.not()) {
                    // This throws IllegalStateException when no scanner key exists, unless
                    // ignoreNotFoundError is set.
                    error(
                        "Module ${ShopBarcodeScannerModule::class} not found to unload" +
                                " exclusively"
                    )
                }
                diModuleLoader.verifyDependencies(this)
            }
        }
    }
}
