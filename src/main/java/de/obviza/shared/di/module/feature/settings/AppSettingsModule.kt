/*
 * Registers the app settings screen with Koin: one AppSettingsDataStoreImpl single bound to
 * AppSettingsDataStore and the view model as a factory. The AppSettingsUnloadTo delegates look
 * this class up in the loader.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.AppSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.AppSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.app.AppSettingsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint reaches the superclass.
 */
internal class AppSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * With no interactors here, the view model's parameters must come from this data store or
     * other loaded modules.
     */
    override fun get() = buildModule(
        dataStores = {
            singleOf(::AppSettingsDataStoreImpl).bind(AppSettingsDataStore::class)
        },
        viewModels = {
            factoryOf(::AppSettingsViewModel)
        },
    )
}
