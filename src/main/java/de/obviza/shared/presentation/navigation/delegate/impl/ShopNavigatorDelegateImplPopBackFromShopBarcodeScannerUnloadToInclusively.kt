/*
 * Unloads modules from the end of loader.modules back to and including the newest
 * ShopBarcodeScannerModule entry, then re-checks dependencies. When no key has that class, nothing
 * is unloaded and only the dependency check runs.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopBarcodeScannerModule

/**
 * Unload modules up to [ShopBarcodeScannerModule] including module to be unloaded
 */
internal class ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {

        loader.modules.keys.reversed()
            .firstOrNull { it.first == ShopBarcodeScannerModule::class }.also { identifier ->

                if (identifier != null) {


                    if (loader.modules.containsKey(identifier)) {


                        // unload from the most recent module until the target itself is gone
                        for (innerIdentifier in loader.modules.keys.reversed()) {
                            // unload gets only the class part of the key, and the loop walks a
                            // reversed copy, so the map may shrink underneath it.
                            loader.unload(scope, innerIdentifier.first)

                            // Checks for the target's key after each unload. If each unload
                            // removes its own entry, [A, Scanner, B] loses B, then Scanner, and
                            // stops with A left.
                            if (identifier !in loader.modules.keys) break
                        }
                    } else {
                        if (!ignoreNotFoundError) {
                            error("Module ${ShopBarcodeScannerModule::class} not found to unload inclusively")
                        }
                    }
                }
            }

        loader.verifyDependencies(scope)
    }
}
