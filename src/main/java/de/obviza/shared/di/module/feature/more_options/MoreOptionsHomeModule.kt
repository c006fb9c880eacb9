/*
 * Declares the dependencies of the more-options home feature as a Koin module. Mapper, data
 * manager and view model use factoryOf, so each request builds a new instance. The data store uses
 * singleOf and is bound to MoreOptionsDataStore, so injections of that interface share one
 * instance.
 */
package de.obviza.shared.di.module.feature.more_options

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.external_link.MoreOptionsExternalLinkDataManager
import de.obviza.shared.data.data_store.more_options.MoreOptionsDataStoreImpl
import de.obviza.shared.data.mapper.options.MoreOptionsUserInfoMapper
import de.obviza.shared.domain.data_store.more_options.MoreOptionsDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.more_options.MoreOptionsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint reaches the base class; the bundle itself is not kept.
 */
class MoreOptionsHomeModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * Each lambda fills the buildModule section named by its parameter.
     */
    override fun get() = buildModule(
        // Mapper
        mappers = {
            factoryOf(::MoreOptionsUserInfoMapper)
        },

        // Data manager
        dataManagers = {
            factoryOf(::MoreOptionsExternalLinkDataManager)
        },

        // Data store
        dataStores = {
            singleOf(::MoreOptionsDataStoreImpl) bind MoreOptionsDataStore::class
        },

        // View models
        viewModels = {
            factoryOf(::MoreOptionsViewModel)
        }
    )
}
