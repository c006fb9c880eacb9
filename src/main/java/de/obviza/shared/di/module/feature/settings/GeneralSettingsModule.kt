/*
 * Registers the general settings data store and view model for dependency injection, and passes
 * the supplied bundle's imprint to the parent definition.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.GeneralSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal class GeneralSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * The data store is one shared instance bound to its domain type, while each view model
     * request builds a new view model; no mappers group is given here.
     */
    override fun get() = buildModule(
        dataStores = {
            singleOf(::GeneralSettingsDataStoreImpl).bind(GeneralSettingsDataStore::class)
        },
        viewModels = {
            factoryOf(::GeneralSettingsViewModel)
        },
    )
}
