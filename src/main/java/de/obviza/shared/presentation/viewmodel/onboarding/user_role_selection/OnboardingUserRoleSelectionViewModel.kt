/*
 * Runs the onboarding screen where the user picks a role. LoadAllData first launches a collector
 * on the role flow and then passes state.loading and a block to initialize; that block requests a
 * one-shot load. State is changed only inside that collector. Selecting a role goes to the set
 * interactor, and back and continue only emit navigation actions.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.onboarding.OnboardingSelectUserRoleSetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingUserRolesFlowInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingUserRolesInfoLoaderInteractor
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection.OnboardingUserRoleSelectionViewContract.Action
import de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection.OnboardingUserRoleSelectionViewContract.Intent
import de.obviza.shared.presentation.viewmodel.onboarding.user_role_selection.OnboardingUserRoleSelectionViewContract.State
import kotlinx.coroutines.launch

class OnboardingUserRoleSelectionViewModel(
    private val userRolesInfoLoaderInteractor: OnboardingUserRolesInfoLoaderInteractor,
    private val userRolesFlowInteractor: OnboardingUserRolesFlowInteractor,
    private val selectUserRoleSetInteractor: OnboardingSelectUserRoleSetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(State(), dispatcherProvider) {
    /**
     * Calls super first and then dispatches. The Internal intents are sent back through this same
     * method rather than calling the private functions directly.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // The collector is launched before the load is requested. Both run as separate
                // coroutines on the io dispatcher.
                obtainIntent(Intent.InternalCollectUserRolesInfo)
                initialize(
                    state.loading,
                    block = {
                        obtainIntent(Intent.InternalLoadUserRolesInfo)
                    }
                )
            }
            is Intent.ClickBack -> clickBack()
            is Intent.ClickContinue -> clickContinue()
            is Intent.ClickSelectUserRole -> clickSelectUserRole(intent.userRole)
            is Intent.InternalCollectUserRolesInfo -> collectUserRolesInfoData()
            is Intent.InternalLoadUserRolesInfo -> loadUserRolesInfo()
        }
    }

    /**
     * The return value of exec is ignored here, so loaded roles reach state only through the flow
     * collected in collectUserRolesInfoData.
     */
    private fun loadUserRolesInfo() = vmScope.launch(dispatcherProvider.io) {
        userRolesInfoLoaderInteractor.exec()
    }

    /**
     * The collector runs until vmScope is cancelled. Each LoadAllData intent launches one more
     * collector on the same flow.
     */
    private fun collectUserRolesInfoData() = vmScope.launch(dispatcherProvider.io) {
        userRolesFlowInteractor.exec().collect { userRolesModel ->
            updateState {
                // Every emission clears loading, so the first delivered model ends the loading
                // state.
                copy(
                    loading = false,
                    userRoles = userRolesModel.rolesData,
                    selectedUserRole = userRolesModel.selectedUserRole,
                    continueButtonText = userRolesModel.selectedRoleText,
                    roleSubtitle = userRolesModel.selectedRoleSubtitle,
                    roleDescription = userRolesModel.selectedRoleDescription
                )
            }
        }
    }

    private fun clickSelectUserRole(userRole: OnboardingUserRoleModel) =
        vmScope.launch(dispatcherProvider.io) {
            // State is not touched here; selectedUserRole in state changes only when the collector
            // stores a new emission.
            selectUserRoleSetInteractor.exec(userRole)
        }

    /**
     * Sends the selectedUserRole held in state when the click happens, with the first four
     * positional bundle arguments set to null.
     */
    private fun clickContinue() = vmScope.launch {
        emitAction(
            Action.NavigateToShopBookSearch(
                bundle = ShopBooksSearchDataBundle(
                    null,
                    null,
                    null,
                    null,
                    userRole = state.selectedUserRole
                )
            )
        )
    }

    /**
     * Emits NavigateBack from a coroutine on vmScope without changing state.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }
}
