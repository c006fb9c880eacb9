/*
 * Registers the user role selection screen with Koin: OnboardingUserRolesDataManager, three
 * interactors and the view model as factories, and OnboardingUserRoleSelectionDataStoreImpl as the
 * one single, bound to its domain interface. PopBackUnloadToInclusivelyAction finds this module in
 * the loader by its class and unloads it together with every module loaded after it.
 */
package de.obviza.shared.di.module.feature.onboarding

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_manager.onboarding.OnboardingUserRolesDataManager
import de.obviza.shared.data.data_store.onboarding.OnboardingUserRoleSelectionDataStoreImpl
import de.obviza.shared.domain.data_store.onboarding.OnboardingUserRoleSelectionDataStore
import de.obviza.shared.domain.interactor.onboarding.OnboardingSelectUserRoleSetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingUserRolesFlowInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingUserRolesInfoLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection.OnboardingUserRoleSelectionViewModel
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

/**
 * Only bundle.imprint is read; it goes to AssociatedModuleDefinition. Each new constructor
 * parameter in these classes needs a Koin definition somewhere loaded.
 */
internal class OnboardingUserRoleSelectionModule(bundle: DataBundle) : AssociatedModuleDefinition(bundle.imprint) {
    /**
     * The data store is a single, so the selected role is seen by every interactor of the screen.
     */
    override fun get() = buildModule(
        dataManagers = {
            factoryOf(::OnboardingUserRolesDataManager)
        },
        dataStores = {
            singleOf(::OnboardingUserRoleSelectionDataStoreImpl).bind(OnboardingUserRoleSelectionDataStore::class)
        },
        interactors = {
            factoryOf(::OnboardingUserRolesInfoLoaderInteractor)
            factoryOf(::OnboardingUserRolesFlowInteractor)
            factoryOf(::OnboardingSelectUserRoleSetInteractor)
        },
        viewModels = {
            factoryOf(::OnboardingUserRoleSelectionViewModel)
        },
    )
}
