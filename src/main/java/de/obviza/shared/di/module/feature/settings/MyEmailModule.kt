/*
 * Registers the email-settings feature for dependency injection. Mappers and the remote data
 * manager are factories. One data store is built from them and bound to its interface. Interactors
 * and the view model are created on each request from the dependencies they resolve. Dependencies
 * requested with get() but not registered here, such as userApi, userDataManager, emailValidator,
 * appSettingsManager and dispatcherProvider, must already be resolvable in the container.
 */
package de.obviza.shared.di.module.feature.settings

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.login.UserAccountRemoteDataManager
import de.obviza.shared.data.data_store.settings.MyEmailDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.ChangeUserLoginExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.ChangeUserLoginValidationMapper
import de.obviza.shared.data.mapper.acount.UserEmailInfoModelMapper
import de.obviza.shared.domain.data_store.settings.MyEmailDataStore
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailActionTextGetInteractor
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailChangeEmailSetInteractor
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailUserDataFlowInteractor
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailUserDataLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.settings.email.MyEmailViewModel

/**
 * The bundle is used only to pass its imprint to the base definition.
 */
class MyEmailModule(
    bundle: DataBundle
) : AssociatedModuleDefinition(
    imprint = bundle.imprint
) {

    /**
     * The declarations are grouped into the named sections provide, declare, utilize, interact and
     * toolset of buildModule.
     */
    override fun get() = buildModule(

        provide = {
            factory { UserEmailInfoModelMapper() }
            factory { ChangeUserLoginExceptionMapper() }
            factory { ChangeUserLoginValidationMapper() }
        },

        declare = {
            factory<UserAccountRemoteDataManager> {
                // Because this is a factory, every resolution creates a new manager with the
                // userApi resolved at that moment.
                UserAccountRemoteDataManager(
                    userApi = get()
                )
            }
        },

        utilize = {
            single {
                // Declared as single and bound to MyEmailDataStore, so anything that resolves
                // either the interface or the implementation shares this one instance and its
                // state.
                MyEmailDataStoreImpl(
                    userAccountRemoteDataManager = get(),
                    userEmailInfoModelMapper = get(),
                    userDataManager = get(),
                    emailValidator = get(),
                    appSettingsManager = get(),
                    changeUserLoginExceptionMapper = get(),
                    changeUserLoginValidationMapper = get()
                )
            } bind MyEmailDataStore::class
        },

        interact = {
            factory { MyEmailChangeEmailSetInteractor(get()) }
            factory { MyEmailUserDataLoaderInteractor(get()) }
            factory { MyEmailUserDataFlowInteractor(get()) }
            factory { MyEmailActionTextGetInteractor(get()) }
        },

        toolset = {
            factory {
                // Each request gets a new view model, while the interactors it receives may all
                // reach the same shared data store.
                MyEmailViewModel(
                    changeEmailSetInteractor = get(),
                    userDataLoaderInteractor = get(),
                    userDataFlowInteractor = get(),
                    actionTextGetInteractor = get(),
                    dispatcherProvider = get()
                )
            }
        }

    )

}
