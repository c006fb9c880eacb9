/*
 * Wires the beta features developer settings screen into Koin: one data store implementation and
 * the view model that can depend on it.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.BetaFeaturesDevSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.BetaFeaturesDevSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features.BetaFeaturesDevSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is handed to the base class.
 */
class BetaFeaturesDevSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    override fun get(): Module =
        buildModule(
            dataStores = {
                singleOf(::BetaFeaturesDevSettingsDataStoreImpl).bind(BetaFeaturesDevSettingsDataStore::class)
            },
            viewModels = {
                factoryOf(::BetaFeaturesDevSettingsViewModel)
            }
        )
}
