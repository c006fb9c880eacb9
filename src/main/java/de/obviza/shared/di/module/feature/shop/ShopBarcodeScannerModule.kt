/*
 * Registers the shop barcode scanner's dependencies with Koin. The ISBN validation mapper and the
 * view model are built fresh on each request, while the data store is a single shared instance
 * resolved through its interface. The bundle's imprint is passed to the base definition.
 */
package de.obviza.shared.di.module.feature.shop

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.shop.ShopBarcodeScannerDataStoreImpl
import de.obviza.shared.data.exception.mapper.validation.ShopISBNValidationMapper
import de.obviza.shared.domain.data_store.shop.ShopBarcodeScannerDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.shop.barcodescanner.ShopBarcodeScannerViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

class ShopBarcodeScannerModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The common shop module is supplied as a lambda keyed by its class, so it is only constructed
     * when that lambda is invoked.
     */
    override fun dependsOn() = listOf(ShopCommonModule::class to { ShopCommonModule() })

    override fun get() = buildModule(
        mappers = {
            factoryOf(::ShopISBNValidationMapper)
        },
        dataStores = {
            singleOf(::ShopBarcodeScannerDataStoreImpl) bind ShopBarcodeScannerDataStore::class
        },
        viewModels = {
            factoryOf(::ShopBarcodeScannerViewModel)
        }
    )
}
