/*
 * Declares the Koin dependency module for the onboarding account-creation flow. It registers
 * mappers, a remote data manager, a data store, interactors and a view model, in named groups
 * passed to buildModule. Koin builds each class from its constructor reference and fills the
 * constructor parameters from whatever the container holds. So each class's dependencies must be
 * registered here or in another loaded module.
 */
package de.obviza.shared.di.module.feature.onboarding

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.onboarding.OnboardingCreateAccountDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.RegistrationExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.RegistrationValidationMapper
import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountRegisterUserSetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountRequestSignUpCredentialsGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountRequestSignUpCredentialsSetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountValidateDataBeforeSendGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingDataProtectionUrlGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingTermsAndConditionsUrlGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewModel
import de.obviza.shared.data.data_manager.login.RegistrationRemoteDataManager as RemoteDataManager
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only the bundle's imprint is handed to the base class; the bundle is not stored as a property.
 */
internal class OnboardingCreateAccountModule(bundle: DataBundle) :
    AssociatedModuleDefinition(bundle.imprint) {

    /**
     * factoryOf gives a new instance on every resolution. The data store alone uses singleOf, so
     * every consumer in the same container shares one instance and any state it holds. bind lets
     * that instance be resolved through the OnboardingCreateAccountDataStore interface.
     * RemoteDataManager is the import alias for RegistrationRemoteDataManager.
     */
    override fun get(): Module =
        buildModule(
            mappers = { // Mappers
                factoryOf(::RegistrationExceptionMapper)
                factoryOf(::RegistrationValidationMapper)
            },
            remoteDataManagers = { // RemoteDataManager
                factoryOf(::RemoteDataManager)
            },
            dataStores = { // DataStore
                singleOf(::OnboardingCreateAccountDataStoreImpl).bind(OnboardingCreateAccountDataStore::class)
            },
            interactors = { // Interactors
                factoryOf(::OnboardingCreateAccountRegisterUserSetInteractor)
                factoryOf(::OnboardingCreateAccountValidateDataBeforeSendGetInteractor)
                factoryOf(::OnboardingCreateAccountRequestSignUpCredentialsGetInteractor)
                factoryOf(::OnboardingCreateAccountRequestSignUpCredentialsSetInteractor)
                factoryOf(::OnboardingTermsAndConditionsUrlGetInteractor)
                factoryOf(::OnboardingDataProtectionUrlGetInteractor)
            },
            viewModels = { // ViewModels
                factoryOf(::OnboardingCreateAccountViewModel)
            }
        )

}
