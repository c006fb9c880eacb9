/*
 * Registers the accept-test feature's dependencies with Koin. Mappers and the view model are
 * created fresh on each request through factoryOf, while the data store is one shared instance
 * exposed under its AcceptTestDataStore interface. dependsOn names ShopCommonModule as a
 * prerequisite and supplies it through a lambda, so that instance is built only when the lambda is
 * invoked.
 */
package de.obviza.shared.di.module.feature.test_center

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.test_center.AcceptTestDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.ConsumeTestExceptionMapper
import de.obviza.shared.data.mapper.test_center.AcceptTestActionModelMapper
import de.obviza.shared.data.mapper.test_center.AcceptTestInfoModelMapper
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.test_center.AcceptTestDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewModel
import kotlin.reflect.KClass
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint is passed to the superclass; the bundle itself is not stored.
 */
class AcceptTestModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(ShopCommonModule::class to { ShopCommonModule() })

    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::ConsumeTestExceptionMapper)
            factoryOf(::AcceptTestActionModelMapper)
            factoryOf(::AcceptTestInfoModelMapper)
        },
        dataStores = {
            singleOf(::AcceptTestDataStoreImpl).bind(AcceptTestDataStore::class)
        },
        viewModels = {
            factoryOf(::AcceptTestViewModel)
        },
    )

}
