/*
 * Builds a Koin module that registers two mappers, one data store implementation bound to its
 * domain interface, two interactors and one view model. These are grouped by layer through
 * buildModule.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.AddChildAccountDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.AddChildExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.AddChildAccountValidationMapper
import de.obviza.shared.domain.data_store.settings.AddChildAccountDataStore
import de.obviza.shared.domain.interactor.settings.family_settings.AddChildAccountSetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.AddChildAccountValidateDataBeforeSendGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.add_child_account.AddChildAccountViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint reaches the AssociatedModuleDefinition superclass. The bundle itself
 * is not kept as a property.
 */
class AddChildAccountModule(
    bundle: DataBundle
): AssociatedModuleDefinition(bundle.imprint) {

    /**
     * factoryOf builds a fresh instance on every resolution, filling constructor parameters from
     * the container. singleOf keeps one data store instance for the module. The bind makes that
     * instance resolvable as AddChildAccountDataStore, so anything requesting the interface
     * receives the same object.
     */
    override fun get(): Module = buildModule(
        // Mappers
        mappers = {
            factoryOf(::AddChildAccountValidationMapper)
            factoryOf(::AddChildExceptionMapper)
        },

        // Data stores
        dataStores = {
            singleOf(::AddChildAccountDataStoreImpl) bind AddChildAccountDataStore::class
        },

        // Interactors
        interactors = {
            factoryOf(::AddChildAccountSetInteractor)
            factoryOf(::AddChildAccountValidateDataBeforeSendGetInteractor)
        },

        // View models
        viewModels = {
            factoryOf(::AddChildAccountViewModel)
        }
    )
}
