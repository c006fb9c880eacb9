/*
 * Registers the dependency-injection setup for the search-word input screen, keyed to the imprint
 * carried by a DataBundle. It declares a dependency on ShopCommonModule and builds a Koin Module
 * through buildModule, grouping mappers, the data store and the view model.
 */
package de.obviza.shared.di.module.feature.input

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.input.InputSearchWordDataStoreImpl
import de.obviza.shared.data.mapper.input.InputCardItemModelMapper
import de.obviza.shared.data.mapper.input.InputCardProgressModelMapper
import de.obviza.shared.data.mapper.input.InputSubjectWithCardsItemModelMapper
import de.obviza.shared.di.module.feature.shop.ShopCommonModule
import de.obviza.shared.domain.data_store.input.InputSearchWordDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewModel
import kotlin.reflect.KClass

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint reaches the base class; the bundle itself is not kept as a property.
 */
class InputSearchWordModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The lambda builds ShopCommonModule only when called, so pairing it with the class key defers
     * construction.
     */
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> =
        listOf(ShopCommonModule::class to { ShopCommonModule() })

    /**
     * Mappers and the view model are factories, giving a new instance per lookup; the data store
     * is a singleton bound to InputSearchWordDataStore, so requests for that interface share one
     * InputSearchWordDataStoreImpl.
     */
    override fun get(): Module = buildModule(
        mapper = {
            factoryOf(::InputSubjectWithCardsItemModelMapper)
            factoryOf(::InputCardItemModelMapper)
            factoryOf(::InputCardProgressModelMapper)
        },
        dataStore = {
            singleOf(::InputSearchWordDataStoreImpl).bind(InputSearchWordDataStore::class)
        },
        viewModel = {
            factoryOf(::InputSearchWordViewModel)
        }
    )
}
