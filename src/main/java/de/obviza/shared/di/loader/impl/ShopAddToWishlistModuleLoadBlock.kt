/*
 * Works as a function of the advanced loader scope. It registers ShopAddToWishlistModule with the
 * given loader by pairing the module class with a provider that holds the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopAddToWishlistModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopAddToWishlistModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Only the provider is passed, so building the module waits until the loader calls it.
        loader.load(
            scope,
            ShopAddToWishlistModule::class,
            ShopAddToWishlistModuleProvider(bundle)
        )
    }
}
