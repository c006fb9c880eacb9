/*
 * Declares the Koin wiring for shop book details, grouped by layer: a data store, an interactor
 * that loads the details, and a view model, with ShopCommonModule declared as a dependency.
 */
package de.obviza.shared.di.module.feature.shop

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.shop.ShopBookDetailsDataStoreImpl
import de.obviza.shared.domain.data_store.shop.ShopBookDetailsDataStore
import de.obviza.shared.domain.interactor.shop.book_details.ShopBookDetailsDataLoaderGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.shop.bookdetails.ShopBookDetailsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is passed to the base definition, and the rest of the bundle is not
 * kept.
 */
class ShopBookDetailsModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Pairs the module's class with a lambda that builds it, so whoever reads this list decides
     * when to create it.
     */
    override fun dependsOn() = listOf(
        ShopCommonModule::class to { ShopCommonModule() }
    )

    /**
     * singleOf shares one data store instance, resolved through its interface. factoryOf builds a
     * new interactor and view model on every request, with Koin filling their constructors.
     */
    override fun get(): Module = buildModule(
        common = {},
        data = {
            singleOf(::ShopBookDetailsDataStoreImpl).bind(ShopBookDetailsDataStore::class)
        },
        domain = {
            factoryOf(::ShopBookDetailsDataLoaderGetInteractor)
        },
        presentation = {
            factoryOf(::ShopBookDetailsViewModel)
        }
    )
}
