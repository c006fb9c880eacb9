/*
 * Works as a function of the advanced loader scope. It registers ShopBookSeriesModule with the
 * given loader by pairing its class with a provider that holds the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopBookSeriesModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopBookSeriesModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Only the factory is handed over, so building the module waits until the loader calls it.
        loader.load(
            scope,
            ShopBookSeriesModule::class,
            ShopBookSeriesModuleProvider(bundle)
        )
    }
}
