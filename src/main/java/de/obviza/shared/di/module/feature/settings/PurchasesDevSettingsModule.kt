/*
 * Registers the purchases dev-settings feature with Koin: one data store implementation, two
 * interactors and a view model, each grouped under its category in the module builder.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.PurchasesDevSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.PurchasesDevSettingsDataStore
import de.obviza.shared.domain.interactor.settings.dev_purchases.PurchasesDevSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_purchases.PurchasesDevSettingsFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.purchases.PurchasesDevSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is passed to the base class; nothing else from the bundle is read
 * here.
 */
class PurchasesDevSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The data store is a singleton bound to its interface, so every request for
     * PurchasesDevSettingsDataStore gets one shared instance, while the interactors and view model
     * are factories, built anew per injection.
     */
    override fun get(): Module = buildModule(
        dataStores = {
            // Data Store
            singleOf(::PurchasesDevSettingsDataStoreImpl).bind(PurchasesDevSettingsDataStore::class)
        },
        interactors = {
            // Interactors
            factoryOf(::PurchasesDevSettingsFlowInteractor)
            factoryOf(::PurchasesDevSettingsDataUpdateSetInteractor)
        },
        viewModels = {
            // View Models
            factoryOf(::PurchasesDevSettingsViewModel)
        },
    )
}
