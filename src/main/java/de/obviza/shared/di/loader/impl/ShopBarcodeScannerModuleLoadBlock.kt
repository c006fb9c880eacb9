/*
 * Works as a function of the advanced loader scope. It registers ShopBarcodeScannerModule with the
 * given loader by pairing the module class with a provider that holds the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopBarcodeScannerModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopBarcodeScannerModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The scope is passed through unchanged, and the module is built only when the loader
        // calls the provider.
        loader.load(
            scope,
            ShopBarcodeScannerModule::class,
            ShopBarcodeScannerModuleProvider(bundle)
        )
    }
}
