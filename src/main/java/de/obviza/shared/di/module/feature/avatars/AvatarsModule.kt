/*
 * Registers the avatars screen's objects with Koin: four model mappers, one data store bound to
 * its domain interface, ten interactors and the view model. Koin builds each class from its
 * constructor reference and fills every parameter from definitions already loaded. A new
 * constructor parameter therefore needs a matching definition here or in another loaded module, or
 * resolution fails at runtime. buildModule receives the definitions in named groups for mappers,
 * data stores, interactors and view models, and the bundle is read only for what the superclass
 * needs.
 */
package de.obviza.shared.di.module.feature.avatars

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.avatars.AvatarsDataStoreImpl
import de.obviza.shared.data.mapper.avatar.AppThemeModelMapper
import de.obviza.shared.data.mapper.avatar.AvatarGroupModelMapper
import de.obviza.shared.data.mapper.avatar.AvatarModelMapper
import de.obviza.shared.data.mapper.avatar.UserAvatarModelMapper
import de.obviza.shared.domain.data_store.avatars.AvatarsDataStore
import de.obviza.shared.domain.interactor.avatars.AvatarsAvatarGroupsListDataFlowInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsAvatarGroupsListDataLoaderInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsListDataGetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsSelectAvatarGroupSetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsSelectAvatarSetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsSelectThemeSetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsTabsListGetInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsThemesListDataFlowInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsThemesListDataLoaderInteractor
import de.obviza.shared.domain.interactor.avatars.AvatarsUserAvatarFlowInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint is used, passed to AssociatedModuleDefinition. A mapper, interactor or view
 * model requested twice gives two objects, while every requester of AvatarsDataStore gets the one
 * AvatarsDataStoreImpl.
 */
internal class AvatarsModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * One data store for the screen, shared by its interactors; the rest are factories.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::AvatarGroupModelMapper)
            factoryOf(::UserAvatarModelMapper)
            factoryOf(::AvatarModelMapper)
            factoryOf(::AppThemeModelMapper)
        },
        dataStores = {
            singleOf(::AvatarsDataStoreImpl).bind(AvatarsDataStore::class)
        },
        interactors = {
            factoryOf(::AvatarsAvatarGroupsListDataFlowInteractor)
            factoryOf(::AvatarsAvatarGroupsListDataLoaderInteractor)
            factoryOf(::AvatarsListDataGetInteractor)
            factoryOf(::AvatarsSelectAvatarGroupSetInteractor)
            factoryOf(::AvatarsSelectAvatarSetInteractor)
            factoryOf(::AvatarsSelectThemeSetInteractor)
            factoryOf(::AvatarsTabsListGetInteractor)
            factoryOf(::AvatarsThemesListDataFlowInteractor)
            factoryOf(::AvatarsThemesListDataLoaderInteractor)
            factoryOf(::AvatarsUserAvatarFlowInteractor)
        },
        viewModels = {
            factoryOf(::AvatarsViewModel)
        },
    )
}
