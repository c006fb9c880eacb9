/*
 * Declares the Koin definitions for the server dev settings feature. The data store implementation
 * is registered against the ServerDevSettingsDataStore interface, and the module is tied to the
 * bundle's imprint through AssociatedModuleDefinition.
 */
package de.obviza.shared.di.module.feature.settings

import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import de.obviza.shared.core.di.dsl.*
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.ServerDevSettingsDataStoreImpl
import de.obviza.shared.domain.data_store.settings.ServerDevSettingsDataStore
import de.obviza.shared.domain.interactor.settings.dev_server.ServerDevSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_server.ServerDevSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.dev_server.ServerDevSettingsItemActionFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.server.ServerDevSettingsViewModel

/**
 * Dependency Injection Module for server dev settings feature
 */
class ServerDevSettingsModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Definitions are grouped by layer through the named data, views and domain blocks. singleOf
     * keeps one data store instance per Koin container, whereas factoryOf builds a new view model
     * or interactor on every injection.
     */
    override fun get() = buildModule(
        data = {
            singleOf(::ServerDevSettingsDataStoreImpl).bind(ServerDevSettingsDataStore::class)
        },
        views = {
            factoryOf(::ServerDevSettingsViewModel)
        },
        domain = {
            factoryOf(::ServerDevSettingsFlowInteractor)
            factoryOf(::ServerDevSettingsDataUpdateSetInteractor)
            factoryOf(::ServerDevSettingsItemActionFlowInteractor)
        }
    )
}
