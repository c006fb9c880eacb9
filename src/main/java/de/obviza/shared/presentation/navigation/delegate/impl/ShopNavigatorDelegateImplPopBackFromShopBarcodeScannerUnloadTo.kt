/*
 * Picks between the inclusive and exclusive unload delegates for ShopBarcodeScannerModule and runs
 * the chosen one through internalModuleLoaderAPIScope on the given loader. The class is a plain
 * function of DiModuleLoader, so a caller configures one instance and invokes it with the loader.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

internal class ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleLoader: DiModuleLoader) {

        // true also removes the scanner module itself, while false stops just above it.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerUnloadToInclusively(
                    loader = diModuleLoader,
                    ignoreNotFoundError = ignoreNotFoundError,
                )
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerUnloadToExclusively(
                    loader = diModuleLoader,
                    ignoreNotFoundError = ignoreNotFoundError,
                )
            )
        }
    }
}
