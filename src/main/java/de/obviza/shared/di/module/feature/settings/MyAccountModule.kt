/*
 * Wires the My Account settings screen for dependency injection: get() hands buildModule four
 * groups of definitions that form one chain. A UserAccountModelMapper built from a
 * DefaultUserAvatarProvider feeds MyAccountDataStoreImpl, alongside the user, settings, logout and
 * media managers. The store is exposed as MyAccountDataStore, and each of the five interactors
 * depends on it. MyAccountViewModel then takes all five interactors plus a DispatcherProvider.
 * Types not defined here, such as the managers and DispatcherProvider, have to be resolvable from
 * other modules.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_store.settings.MyAccountDataStoreImpl
import de.obviza.shared.data.mapper.acount.UserAccountModelMapper
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.data_store.settings.MyAccountDataStore
import de.obviza.shared.domain.interactor.settings.account.MyAccountCheckIsOptionAccessibleGetInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountLogoutSetInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountSavePasswordSetInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountUserDataFlowInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountUserDataLoaderInteractor
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewModel

/**
 * Takes a DataBundle only to pass its imprint to AssociatedModuleDefinition; the bundle itself is
 * not kept as a property.
 */
class MyAccountModule(
    bundle: DataBundle,
) : AssociatedModuleDefinition(bundle.imprint) {

    override fun get() = buildModule(

        // Mapper

        mapper = {
            factory {
                // The data store below requests this mapper by type, so it has to stay registered
                // for the store to be built.
                UserAccountModelMapper(
                    defaultAvatarProvider = get<DefaultUserAvatarProvider>(),
                )
            }
        },

        // DataStore

        dataStore = {
            single {
                    // Declared with single and bound to MyAccountDataStore. Every interactor below
                    // asks for the interface, not MyAccountDataStoreImpl, so without the bind they
                    // would find no matching definition in this module.
                    MyAccountDataStoreImpl(
                        userAccountModelMapper = get<UserAccountModelMapper>(),
                        userDataManager = get<UserDataManager>(),
                        appSettingsManager = get<AppSettingsManager>(),
                        logoutDataManager = get<LogoutDataManager>(),
                        mediaDataManager = get<MediaDataManager>(),
                    )
                } bind MyAccountDataStore::class
        },

        // Interactors

        interactors = {
            factory {
                MyAccountUserDataFlowInteractor(
                    myAccountDataStore = get<MyAccountDataStore>(),
                )
            }
            factory {
                MyAccountUserDataLoaderInteractor(
                    myAccountDataStore = get<MyAccountDataStore>(),
                )
            }
            factory {
                MyAccountSavePasswordSetInteractor(
                    myAccountDataStore = get<MyAccountDataStore>(),
                )
            }
            factory {
                MyAccountLogoutSetInteractor(
                    myAccountDataStore = get<MyAccountDataStore>(),
                )
            }
            factory {
                MyAccountCheckIsOptionAccessibleGetInteractor(
                    myAccountDataStore = get<MyAccountDataStore>(),
                )
            }
        },

        // ViewModel

        viewModel = {
            factory {
                // Each get here names an interactor registered above, so adding a constructor
                // parameter to MyAccountViewModel needs a matching definition here or in another
                // module.
                MyAccountViewModel(
                    userDataFlowInteractor = get<MyAccountUserDataFlowInteractor>(),
                    userDataLoaderInteractor = get<MyAccountUserDataLoaderInteractor>(),
                    savePasswordSetInteractor = get<MyAccountSavePasswordSetInteractor>(),
                    logoutSetInteractor = get<MyAccountLogoutSetInteractor>(),
                    checkIsOptionAccessibleGetInteractor = get<MyAccountCheckIsOptionAccessibleGetInteractor>(),
                    dispatcherProvider = get<DispatcherProvider>(),
                )
            }
        },
    )
}
