/*
 * Defines the dependency graph for the basket summary feature: a shared data store bound to its
 * domain interface, plus a view model built fresh per request. It also names two module
 * definitions it relies on.
 */
package de.obviza.shared.di.module.feature.basket

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.basket.BasketSummaryDataStoreImpl
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.basket.BasketSummaryDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.basket.summary.BasketSummaryViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is used, and it is handed to the superclass.
 */
class BasketSummaryModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

    /**
     * Each pair couples a module class with a lambda that constructs it, so the dependency is
     * built only when invoked.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> {
        return listOf(
            ShopCommonModule::class to { ShopCommonModule() },
            PackagesAndPricesCommonModule::class to { PackagesAndPricesCommonModule() }
        )
    }

    /**
     * The data store resolves as BasketSummaryDataStore. The view model gets its constructor
     * arguments from the graph.
     */
    override fun get(): Module {
        return buildModule(
            singleton = {
                singleOf(::BasketSummaryDataStoreImpl).bind(BasketSummaryDataStore::class)
            },
            factory = {
                factoryOf(::BasketSummaryViewModel)
            }
        )
    }

}
