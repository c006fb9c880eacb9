/*
 * Registers the practice settings data store, two interactors and the view model with Koin, in the
 * data store, interactor and view model groups that buildModule takes. The module is tied to the
 * imprint of the DataBundle it is given, and the bundle itself is not stored.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.PracticeSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.PracticeSettingsDataStore
import de.obviza.shared.domain.interactor.settings.practice.PracticeSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.practice.PracticeSettingsFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.practice.PracticeSettingsViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Module for the practice settings data store, its interactors and [PracticeSettingsViewModel]
 */
class PracticeSettingsModule(
    bundle: DataBundle

) : AssociatedModuleDefinition(imprint = bundle.imprint) {

    /**
     * singleOf keeps one data store instance for the module's lifetime, so every consumer gets the
     * same one. factoryOf builds a new interactor or view model on each injection, and Koin
     * resolves their constructor arguments.
     */
    override fun get(): Module = buildModule(

        // Data Store
        dataStores = {
            singleOf(::PracticeSettingsDataStoreImpl)
                .bind(PracticeSettingsDataStore::class)
        },


        //region Interactors
        interactors = {
            // Flow Interactor
            factoryOf(::PracticeSettingsFlowInteractor)


            factoryOf(::PracticeSettingsDataUpdateSetInteractor)
        },
        //endregion Interactors

        viewModels = {

            factoryOf(::PracticeSettingsViewModel)

        },

    )

}
