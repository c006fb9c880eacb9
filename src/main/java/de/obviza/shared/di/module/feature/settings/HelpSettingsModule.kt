/*
 * Registers the help settings data store, interactors and view model in a Koin module, handing the
 * bundle's imprint to AssociatedModuleDefinition.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.HelpSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.HelpSettingsDataStore
import de.obviza.shared.domain.interactor.settings.help.HelpSettingsDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.help.HelpSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.help.HelpSettingsLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.help.HelpSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Dependency Injection module for help settings.
 */
class HelpSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * singleOf keeps one shared HelpSettingsDataStoreImpl, resolved through the
     * HelpSettingsDataStore type it is bound to, while each factoryOf builds a fresh interactor or
     * view model on every injection; Koin fills all constructor parameters from its graph, so each
     * one must be resolvable there.
     */
    override fun get(): Module = buildModule(
        dataStore = {
            singleOf(::HelpSettingsDataStoreImpl).bind(HelpSettingsDataStore::class)
        },
        interactor = {
            factoryOf(::HelpSettingsFlowInteractor)
            factoryOf(::HelpSettingsLoaderInteractor)
            factoryOf(::HelpSettingsDataBundleGetInteractor)
        },
        viewModel = {
            factoryOf(::HelpSettingsViewModel)
        }
    )
}
