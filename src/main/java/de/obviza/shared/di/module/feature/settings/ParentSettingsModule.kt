/*
 * Registers the parent settings feature with Koin: four mappers, one data store and a view model.
 * The mappers and view model are declared with factoryOf, so Koin builds a new instance on each
 * request. The data store is declared with singleOf, so one instance is shared. Koin fills each
 * constructor's parameters from the other definitions in the graph.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.ParentSettingsDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.ParentSettingsSetExceptionMapper
import de.obviza.shared.data.mapper.settings.family.ParentSettingsAccountModelMapper
import de.obviza.shared.data.mapper.settings.family.ParentSettingsChildRestrictionsModelMapper
import de.obviza.shared.data.mapper.settings.family.ParentSettingsChildSettingsModelMapper
import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint reaches the base class; nothing else from the bundle is kept.
 */
class ParentSettingsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Each call builds a new Module.
     */
    override fun get(): Module = buildModule(
        factories = {
            factoryOf(::ParentSettingsSetExceptionMapper)
            factoryOf(::ParentSettingsChildRestrictionsModelMapper)
            factoryOf(::ParentSettingsChildSettingsModelMapper)
            factoryOf(::ParentSettingsAccountModelMapper)
        },
        singles = {
            singleOf(::ParentSettingsDataStoreImpl) bind ParentSettingsDataStore::class
        },
        viewModels = {
            factoryOf(::ParentSettingsViewModel)
        }
    )
}
