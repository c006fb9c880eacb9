/*
 * Registers the data-processing settings feature with Koin: one shared data store, reachable
 * through its domain interface, plus interactors and a view model that Koin builds anew on each
 * request, filling their constructor arguments from other definitions.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.DataProcessingSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.DataProcessingSettingsDataStore
import de.obviza.shared.domain.interactor.settings.data_pocessing.DataProcessingSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.data_pocessing.DataProcessingSettingsFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.help.data_processing.DataProcessingSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The bundle is used only to hand its imprint to the base class; nothing else from it reaches the
 * definitions below.
 */
class DataProcessingSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * singleOf keeps one store instance per Koin container, so every consumer sees the same store
     * state, while factoryOf creates fresh interactors and view models at each injection. Without
     * the bind call, lookups of DataProcessingSettingsDataStore would not resolve to this
     * implementation.
     */
    override fun get(): Module = buildModule(
        dataStores = {
            singleOf(::DataProcessingSettingsDataStoreImpl).bind(DataProcessingSettingsDataStore::class)
        },
        interactors = {
            factoryOf(::DataProcessingSettingsFlowInteractor)
            factoryOf(::DataProcessingSettingsDataUpdateSetInteractor)
        },
        viewModels = {
            factoryOf(::DataProcessingSettingsViewModel)
        },
    )
}
