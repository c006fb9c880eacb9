/*
 * Declares the dependency-injection wiring for the packages-and-prices basket feature through
 * buildModule, with one data store and one view model. The single prerequisite,
 * PackagesAndPricesCommonModule, is paired with a lambda, so that module is built only when the
 * lambda is invoked.
 */
package de.obviza.shared.di.module.feature.basket

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.basket.PackagesAndPricesDataStoreImpl
import de.obviza.shared.domain.data_store.basket.PackagesAndPricesDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.basket.packages.PackagesAndPricesViewModel
import kotlin.reflect.KClass
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is handed to the superclass; the rest of the bundle is not kept.
 */
internal class PackagesAndPricesModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    /*
    * Module contract
    * */

    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        PackagesAndPricesCommonModule::class to { PackagesAndPricesCommonModule() },
    )

    /**
     * singleOf keeps one data store per Koin container, while factoryOf builds a new view model on
     * every lookup.
     */
    override fun get() = buildModule(
        dataStores = {
            singleOf(::PackagesAndPricesDataStoreImpl) bind PackagesAndPricesDataStore::class
        },
        domain = {
            factoryOf(::PackagesAndPricesViewModel)
        },
    )

}
