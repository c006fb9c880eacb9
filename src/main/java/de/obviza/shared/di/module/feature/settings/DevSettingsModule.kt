/*
 * Registers the developer settings dependencies with Koin: a definition built from a data bundle
 * returns a module whose accessibility provider, data store, interactors and view model are
 * declared in separate groups passed to buildModule.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.DevSettingsDataStoreImpl
import de.obviza.shared.data.util.SharedDevSettingsItemAccessibilityProvider
import de.obviza.shared.domain.data_store.settings.DevSettingsDataStore
import de.obviza.shared.domain.interactor.settings.dev_menu.DevSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.dev_menu.DevSettingsItemTypeGetInteractor
import de.obviza.shared.domain.interactor.settings.dev_menu.DevSettingsLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.DevSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is used, and it is handed to the parent definition.
 */
class DevSettingsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {

    override fun get(): Module {
        // The first lambda goes positionally and the rest by name; only the data store is a single
        // instance bound to its interface, so other types get a new instance per injection.
        return buildModule(
            {
                factoryOf(::SharedDevSettingsItemAccessibilityProvider)
            },
            dataStore = {
                singleOf(::DevSettingsDataStoreImpl)
                    .bind(DevSettingsDataStore::class)
            },
            interactor = {
                factoryOf(::DevSettingsFlowInteractor)
                factoryOf(::DevSettingsLoaderInteractor)
                factoryOf(::DevSettingsItemTypeGetInteractor)
            },
            viewModel = {
                factoryOf(::DevSettingsViewModel)
            }
        )
    }
}
