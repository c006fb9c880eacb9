/*
 * Registers the web content feature's Koin definitions, a data store, an interactor for initial
 * URL data and the web content view model, grouped by role through buildModule. It declares
 * WebContentCommonModule as a dependency and is tied to the imprint of the DataBundle it is built
 * with.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.data.data_store.web_content.WebContentDataStoreImpl
import de.obviza.shared.di.module.feature.web_content.WebContentCommonModule
import de.obviza.shared.domain.data_store.web_content.WebContentDataStore
import de.obviza.shared.domain.interactor.web_content.WebContentUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewModel

import kotlin.reflect.KClass

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint reaches the superclass; the bundle itself is not kept.
 */
class WebContentModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

        override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
            listOf(WebContentCommonModule::class to { WebContentCommonModule() })

        /**
         * The data store is a Koin single, so one instance is shared, while the interactor and
         * view model are factories rebuilt on each request.
         */
        override fun get(): Module = buildModule(
            dataStores = {
                singleOf(::WebContentDataStoreImpl) bind WebContentDataStore::class
            },
            /*interactor */
            interactors = {
                factoryOf(::WebContentUrlInitialDataGetInteractor)
            },
            /* viewmodel */
            viewModels = {
                factoryOf(::WebContentViewModel)
            }
        )
}
