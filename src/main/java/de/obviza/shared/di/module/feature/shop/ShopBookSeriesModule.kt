/*
 * Defines the Koin wiring for the shop book-series feature. The data store is registered as one
 * shared instance, while the two interactors and the view model are created anew on each request.
 * The module takes its imprint from a data bundle and declares the shop common module as a
 * dependency.
 */
package de.obviza.shared.di.module.feature.shop

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.shop.ShopBookSeriesDataStoreImpl
import de.obviza.shared.domain.data_store.shop.ShopBookSeriesDataStore
import de.obviza.shared.domain.interactor.shop.ShopBookSeriesInfoBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBookSeriesListDataLoaderGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.shop.bookseries.ShopBookSeriesViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import kotlin.reflect.KClass

/**
 * Only the bundle's imprint is used, passed to the base class; the bundle itself is not kept.
 */
class ShopBookSeriesModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each entry pairs a module class with a lambda that constructs a fresh instance of it.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        ShopCommonModule::class to { ShopCommonModule() },
    )

    override fun get(): Module = buildModule(
        dataStore = { singleOf(::ShopBookSeriesDataStoreImpl).bind(ShopBookSeriesDataStore::class) },
        interactor = {
            factoryOf(::ShopBookSeriesListDataLoaderGetInteractor)
            factoryOf(::ShopBookSeriesInfoBookActionGetInteractor)
        },
        viewModel = { factoryOf(::ShopBookSeriesViewModel) },
    )
}
