/*
 * Unloads every module recorded after the newest ShopBarcodeScannerModule entry in loader.modules,
 * keeps that module, then re-checks dependencies. A missing scanner entry raises an
 * IllegalStateException through error() unless ignoreNotFoundError is set.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopBarcodeScannerModule

/**
 * Unload modules up to [ShopBarcodeScannerModule] excluding module to be unloaded
 */
internal class ShopNavigatorDelegateImplPopBackFromShopBarcodeScannerUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Searches from the last key, so the newest scanner entry is the one kept.
        val shopBarcodeModuleIdentifierFound = loader.modules.keys.reversed()
            .firstOrNull { it.first == ShopBarcodeScannerModule::class }

        if (shopBarcodeModuleIdentifierFound != null && loader.modules.containsKey(shopBarcodeModuleIdentifierFound)) {


            // Iterating a reversed copy of the keys lets unload change the map mid-loop. With keys
            // [A, Scanner, B, C] it unloads C, then B, and stops at Scanner.
            for (innerModuleIdentifier in loader.modules.keys.reversed()) {
                val innerModule = loader.modules[innerModuleIdentifier]?.third ?: continue


                if (innerModule is ShopBarcodeScannerModule) break // keeps the target module loaded

                loader.unload(scope, innerModuleIdentifier.first)
            }
        } else {
            if (!ignoreNotFoundError) {
                error("Module ${ShopBarcodeScannerModule::class} not found to unload exclusively")
            }
        }

        loader.verifyDependencies(scope)
    }
}
