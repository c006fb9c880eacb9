/*
 * Works as a function of the advanced loader scope. It registers ShopBookDetailsModule with the
 * given loader by pairing its class with a provider that holds the bundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.shop.ShopBookDetailsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

internal class ShopBookDetailsModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Nothing is built here; the loader decides whether to call the provider.
        loader.load(
            scope,
            ShopBookDetailsModule::class,
            ShopBookDetailsModuleProvider(bundle)
        )
    }
}
