/*
 * Drives the My Account settings screen by routing each view intent through obtainIntent to a
 * private handler, which launches a coroutine in vmScope, mostly on the io dispatcher. User data
 * reaches State only through the collected flow, while the loader call just triggers fetching. The
 * logout and save-password handlers read the savePassword flag from the last collected userData,
 * so they act on whatever that flow last emitted. Results leave the ViewModel as Actions for
 * navigation and messages, or as State changes such as the logout confirmation bundle.
 */
package de.obviza.shared.presentation.viewmodel.settings.account

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.account.MyAccountCheckIsOptionAccessibleGetInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountLogoutSetInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountSavePasswordSetInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountUserDataFlowInteractor
import de.obviza.shared.domain.interactor.settings.account.MyAccountUserDataLoaderInteractor
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.type.MyAccountSettingsType
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract.ConfirmLogoutDialogBundle
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract.State
import kotlinx.coroutines.launch

/**
 * ViewModel for the "Settings My Account" screen
 */
class MyAccountViewModel(
    private val userDataFlowInteractor: MyAccountUserDataFlowInteractor,
    private val userDataLoaderInteractor: MyAccountUserDataLoaderInteractor,
    private val savePasswordSetInteractor: MyAccountSavePasswordSetInteractor,
    private val logoutSetInteractor: MyAccountLogoutSetInteractor,
    private val checkIsOptionAccessibleGetInteractor: MyAccountCheckIsOptionAccessibleGetInteractor,
    dispatcherProvider: DispatcherProvider
): BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * Some intents are re-dispatched through this method rather than handled directly: Init leads
     * to LoadAllData, which leads to the two internal load intents, and ClickDismissLogoutDialog
     * leads to ClickCancelLogoutDialog.
     */
    override fun obtainIntent(intent: Intent) {
        // Because chained intents re-enter this method, super.obtainIntent sees every intent in a
        // chain, not only the one sent by the view.
        super.obtainIntent(intent)
        when (intent) {
            is Intent.ClickBack -> clickBack()
            is Intent.ClickListItem -> clickOption(intent.data)
            is Intent.ClickLogout -> clickLogout()
            is Intent.ClickSavePassword -> clickSavePassword()
            is Intent.UpdateSavePassword -> updateSavePassword(intent.save)
            is Intent.ClickConfirmLogoutDialog -> clickConfirmLogoutDialog()
            is Intent.ClickCancelLogoutDialog -> clickCancelLogoutDialog()
            is Intent.ClickDismissLogoutDialog -> obtainIntent(Intent.ClickCancelLogoutDialog)
            is Intent.Init -> obtainIntent(Intent.LoadAllData)
            is Intent.LoadAllData -> {
                // The load keeps watching the stored user, and the node's disappear cancels it
                // with the collection: both are requested again on every LoadAllData.
                obtainIntent(Intent.InternalLoadUserData)
                // Both internal intents launch independent coroutines, so calling load before
                // collect does not guarantee which one starts running first.
                obtainIntent(Intent.InternalCollectUserData)
            }
            is Intent.InternalCollectUserData -> collectUserData()
            is Intent.InternalLoadUserData -> loadUserData()
        }
    }

    /**
     * The collection runs until vmScope is cancelled, and each emission sets loading to false, so
     * loading keeps its initial State value until the first emission.
     */
    private fun collectUserData() = vmScope.launch(dispatcherProvider.io) {
        userDataFlowInteractor.exec().collect { userData ->
            updateState { copy(loading = false, userData = userData) }
        }
    }

    private fun loadUserData() = vmScope.launch(dispatcherProvider.io) {
        // The result of exec is discarded, so fetched data shows up only when the flow in
        // collectUserData emits.
        userDataLoaderInteractor.exec()
    }

    private fun clickOption(data: SettingsDataModel) = vmScope.launch(dispatcherProvider.io) {
        // Navigation happens only when the accessibility check succeeds; on failure, handleError
        // may emit a ShowMessage action instead.
        checkIsOptionAccessibleGetInteractor.exec(data).onSuccess {
            when(data.type) {
                MyAccountSettingsType.EMAIL -> emitAction(Action.NavigateToChangeEmail(MyEmailDataBundle()))
                MyAccountSettingsType.MORE_ACCOUNT_SETTINGS -> emitAction(Action.NavigateToProfile(ProfileDataBundle(isTeacherReprofile = false)))
            }
        }.onFailure { error ->
            handleError(error, handleErrorMessage = { emitAction(Action.ShowMessage(it)) })
        }
    }

    /**
     * No dispatcher is passed, so this coroutine uses vmScope's default context.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    private fun clickLogout() = vmScope.launch(dispatcherProvider.io) {
        // Only an explicit true logs out at once. False, or a null userData before the first
        // emission, shows the confirmation dialog instead. For example, userData = null makes the
        // comparison null == true, which is false.
        if (state.userData?.savePassword == true) {
            logoutSetInteractor.exec().onSuccess {
                // The dialog bundle is cleared before navigating so that no confirmation dialog
                // remains in State after logout.
                updateState { copy(confirmLogoutDialogBundle = null) }
                emitAction(
                    Action.NavigateToLogout(
                        OnboardingUserListDataBundle(null, null, null)
                    )
                )
            }
        } else {
            updateState {
                copy(
                    confirmLogoutDialogBundle = ConfirmLogoutDialogBundle()
                )
            }
        }
    }

    private fun updateSavePassword(savePassword: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // No updateState is called here, so the new value appears in State only after the user
        // data flow re-emits.
        savePasswordSetInteractor.exec(savePassword).onFailure { error ->
            handleError(error, handleErrorMessage = { emitAction(Action.ShowMessage(it)) })
        }
    }

    private fun clickSavePassword() = vmScope.launch(dispatcherProvider.io) {
        // If no user data has been collected yet, the coroutine returns without calling the
        // interactor.
        val currentSavePassword = state.userData?.savePassword ?: return@launch
        savePasswordSetInteractor.exec(currentSavePassword).onFailure { error ->
            handleError(error, handleErrorMessage = { emitAction(Action.ShowMessage(it)) })
        }
    }

    /**
     * ClickDismissLogoutDialog is also routed here, so dismissing and cancelling both hide the
     * dialog by setting the bundle to null.
     */
    private fun clickCancelLogoutDialog() = vmScope.launch {
        updateState { copy(confirmLogoutDialogBundle = null) }
    }

    private fun clickConfirmLogoutDialog() = vmScope.launch(dispatcherProvider.io) {
        // This path logs out without checking savePassword, since the user has already confirmed
        // in the dialog.
        logoutSetInteractor.exec().onSuccess {
            emitAction(
                Action.NavigateToLogout(
                    OnboardingUserListDataBundle(null, null, null)
                )
            )
        }.onFailure { error ->
            handleError(error, handleErrorMessage = { emitAction(Action.ShowMessage(it)) })
        }
    }
}
