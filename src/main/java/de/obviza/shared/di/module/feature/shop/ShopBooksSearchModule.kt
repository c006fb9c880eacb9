/*
 * Declares the dependency-injection wiring for the shop books search feature and groups its
 * bindings by layer. The data store is a Koin single, so one instance is kept. The seven
 * interactors and the view model are factories, so each lookup builds a new object whose
 * constructor arguments Koin resolves from the graph. ShopCommonModule is declared as a dependency
 * beside these bindings.
 */
package de.obviza.shared.di.module.feature.shop

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.shop.ShopBooksSearchDataStoreImpl
import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchBarCodeScanGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchCountryFilterIdCodesGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchCountryFiltersGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchFiltersGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchListDataLoaderGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchParentInfoMessageGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBooksSearchSelectCountryFilterSetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.shop.bookssearch.ShopBooksSearchViewModel

import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Module definition for the Shop - BooksSearch feature.
 *
 * @param bundle module [DataBundle] instance.
 *
 * @constructor Creates an instance of [ShopBooksSearchModule].
 */
class ShopBooksSearchModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Pairs ShopCommonModule's class with a lambda that builds it, so no instance exists until
     * that lambda is invoked.
     */
    override fun dependsOn() = listOf(
        ShopCommonModule::class to { ShopCommonModule() }
    )

    /**
     * Because the single is bound to ShopBooksSearchDataStore, every request for the interface,
     * including from freshly built factory objects, gets the same ShopBooksSearchDataStoreImpl
     * instance, while the view model factory hands out a new view model on each request.
     */
    override fun get() = buildModule(
        // data store
        dataStore = {
            singleOf(::ShopBooksSearchDataStoreImpl) bind ShopBooksSearchDataStore::class
        },
        // interactor
        interactor = {
            factoryOf(::ShopBooksSearchCountryFiltersGetInteractor)
            factoryOf(::ShopBooksSearchSelectCountryFilterSetInteractor)
            factoryOf(::ShopBooksSearchListDataLoaderGetInteractor)
            factoryOf(::ShopBooksSearchFiltersGetInteractor)
            factoryOf(::ShopBooksSearchCountryFilterIdCodesGetInteractor)
            factoryOf(::ShopBooksSearchParentInfoMessageGetInteractor)
            factoryOf(::ShopBooksSearchBarCodeScanGetInteractor)
        },
        // view model
        viewModel = {
            factoryOf(::ShopBooksSearchViewModel)
        }
    )
}
