/*
 * Registers the Koin definitions for the family members list settings feature, grouped as mappers,
 * data store, interactors and view model. Each definition uses Koin's constructor-reference DSL,
 * so constructor parameters are resolved from the same graph. The data store is the only
 * singleton, so every interactor and view model that requests it shares one instance while the
 * other classes are created fresh on each request.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.settings.FamilyMembersListDataStoreImpl
import de.obviza.shared.data.mapper.settings.family.ChildAccountModelMapper
import de.obviza.shared.data.mapper.settings.family.ChildRestrictionsModelMapper
import de.obviza.shared.data.mapper.settings.family.ChildSettingsModelMapper
import de.obviza.shared.domain.data_store.settings.FamilyMembersListDataStore
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersAddChildDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersChildInviteShareAppDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersCreateChildDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersListChildSettingsGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersListFlowInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersListLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_list.FamilyMembersListViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is handed to the base definition. The bundle itself is not kept.
 */
class FamilyMembersListModule(bundle: DataBundle) : AssociatedModuleDefinition(
    bundle.imprint
) {
    /**
     * The data store is registered with singleOf and bound to FamilyMembersListDataStore, so
     * consumers can request it by the interface type. Changing it to a factory would give each
     * consumer its own copy of any state it holds.
     */
    override fun get(): Module = buildModule(
        mappers = {
            factoryOf(::ChildRestrictionsModelMapper)
            factoryOf(::ChildSettingsModelMapper)
            factoryOf(::ChildAccountModelMapper)
        },

        dataStores = {
            singleOf(::FamilyMembersListDataStoreImpl).bind(FamilyMembersListDataStore::class)
        },

        interactors = {
            factoryOf(::FamilyMembersListLoaderInteractor)
            factoryOf(::FamilyMembersListChildSettingsGetInteractor)
            factoryOf(::FamilyMembersListFlowInteractor)
            factoryOf(::FamilyMembersChildInviteShareAppDataBundleGetInteractor)
            factoryOf(::FamilyMembersAddChildDataBundleGetInteractor)
            factoryOf(::FamilyMembersCreateChildDataBundleGetInteractor)
        },

        viewModels = {
            factoryOf(::FamilyMembersListViewModel)
        }
    )
}
