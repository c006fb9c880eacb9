/*
 * Chooses the inclusive or exclusive WithResult unload delegate for ShopBarcodeScannerModule from
 * the constructor flags and runs it through internalModuleLoaderAPIScope on the loader it is
 * invoked with. ignoreNotFoundError is passed through unchanged.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

internal class ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerWithResultUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleLoader: DiModuleLoader) {

        // true also removes the scanner module, while false leaves it loaded and clears only the
        // modules after it.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerWithResultUnloadToInclusively(
                    loader = diModuleLoader,
                    ignoreNotFoundError = ignoreNotFoundError,
                )
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerWithResultUnloadToExclusively(
                    loader = diModuleLoader,
                    ignoreNotFoundError = ignoreNotFoundError,
                )
            )
        }
    }
}
