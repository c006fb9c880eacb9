/*
 * Loads PackagesAndPricesModule into the scope passed to invoke, building it from the DataBundle
 * given at construction.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.basket.PackagesAndPricesModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class LoadPackagesAndPricesModule(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * The module type itself is the key, and the lambda defers creating
     * PackagesAndPricesModule(bundle) to the loader.
     */
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, PackagesAndPricesModule::class) {
            PackagesAndPricesModule(bundle)
        }
    }
}
