/*
 * Declares the Koin definitions for creating a child account, grouped by layer through buildModule
 * and tied to the bundle's imprint via AssociatedModuleDefinition. Mappers, interactors and the
 * view model are factories, so each resolution builds a new instance. The data store is a single
 * instance registered under the CreateChildAccountDataStore interface, so every consumer resolving
 * that interface shares one implementation.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.CreateChildAccountDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.AddChildExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.CreateChildAccountValidationMapper
import de.obviza.shared.domain.data_store.settings.CreateChildAccountDataStore
import de.obviza.shared.domain.interactor.settings.family_settings.CreateChildAccountSetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.CreateChildAccountUserLastNameGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.CreateChildAccountValidateDataBeforeSendGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.create_child_account.CreateChildAccountViewModel

import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Modules for Create Child Account objects.
 */
class CreateChildAccountModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {

    /**
     * factoryOf and singleOf build each class from its constructor and resolve every constructor
     * parameter through Koin. Each of those parameters must therefore be defined here or in
     * another loaded module, or resolution fails at runtime.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::AddChildExceptionMapper)
            factoryOf(::CreateChildAccountValidationMapper)
        },
        dataStores = {
            singleOf(::CreateChildAccountDataStoreImpl).bind(CreateChildAccountDataStore::class)
        },
        interactors = {
            factoryOf(::CreateChildAccountSetInteractor)
            factoryOf(::CreateChildAccountUserLastNameGetInteractor)
            factoryOf(::CreateChildAccountValidateDataBeforeSendGetInteractor)
        },
        viewModels = {
            factoryOf(::CreateChildAccountViewModel)
        }
    )
}
