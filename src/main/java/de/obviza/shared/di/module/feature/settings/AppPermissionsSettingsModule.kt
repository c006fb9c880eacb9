/*
 * Registers the app permissions settings screen with Koin: AppPermissionsDataStoreImpl as a single
 * exposed under AppPermissionsSettingsDataStore, whose name differs from the implementation's,
 * plus a flow and a loader interactor and the view model as factories.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.AppPermissionsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.AppPermissionsSettingsDataStore
import de.obviza.shared.domain.interactor.settings.app.AppPermissionsSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.app.AppPermissionsSettingsLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * The bundle contributes only its imprint to AssociatedModuleDefinition.
 */
internal class AppPermissionsSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Koin resolves constructor parameters when an object is created, so a missing definition
     * shows up only then.
     */
    override fun get() = buildModule(
        dataStores = {
            singleOf(::AppPermissionsDataStoreImpl).bind(AppPermissionsSettingsDataStore::class)
        },
        interactors = {
            factoryOf(::AppPermissionsSettingsFlowInteractor)
            factoryOf(::AppPermissionsSettingsLoaderInteractor)
        },
        viewModels = {
            factoryOf(::AppPermissionsSettingsViewModel)
        },
    )
}
