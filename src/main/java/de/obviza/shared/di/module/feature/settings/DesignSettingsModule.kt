/*
 * Registers the Koin definitions for design settings: one shared data store bound to its domain
 * interface, with the three interactors and the view model built anew on each request. singleOf
 * and factoryOf fill constructor parameters from the graph, so each parameter type must be
 * resolvable there.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.DesignSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.DesignSettingsDataStore
import de.obviza.shared.domain.interactor.settings.design.DesignSettingsDataLoaderInteractor
import de.obviza.shared.domain.interactor.settings.design.DesignSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.design.DesignSettingsFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.design.DesignSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint reaches the base class; nothing else from the bundle is kept.
 */
class DesignSettingsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    override fun get(): Module {
        // Definitions are grouped per layer; a constructor that gains a parameter needs that type
        // registered here or in another loaded module.
        return buildModule(
            dataStore = {
                /**
                 * DesignSettingsDataStore
                 *
                 * Singleton, bound to the DesignSettingsDataStore interface.
                 */
                singleOf(::DesignSettingsDataStoreImpl) bind DesignSettingsDataStore::class
            },
            interactor = {
                /** DesignSettingsFlowInteractor */
                factoryOf(::DesignSettingsFlowInteractor)

                /** DesignSettingsDataUpdateSetInteractor */
                factoryOf(::DesignSettingsDataUpdateSetInteractor)

                /** DesignSettingsDataLoaderInteractor */
                factoryOf(::DesignSettingsDataLoaderInteractor)
            },
            viewModel = {
                /** DesignSettingsViewModel */
                factoryOf(::DesignSettingsViewModel)
            }
        )
    }
}
