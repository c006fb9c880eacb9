/*
 * View model for the add-child-account screen: each incoming intent is routed to a handler that
 * either edits the form state or emits a one-off action for the screen. Submitting validates the
 * email and password first, shows a blocking loading dialog built from the validation result, and
 * then asks the set interactor to create the account. The dialog is cleared afterwards, and the
 * returned bundle or error becomes messages or back navigation.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.add_child_account

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.family_settings.AddChildAccountSetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.AddChildAccountValidateDataBeforeSendGetInteractor
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

class AddChildAccountViewModel(
    private val addChildAccountSetInteractor: AddChildAccountSetInteractor,
    private val validateDataBeforeSendGetInteractor: AddChildAccountValidateDataBeforeSendGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<AddChildAccountViewContract.State, AddChildAccountViewContract.Intent, AddChildAccountViewContract.Action>(
    AddChildAccountViewContract.State(),
    dispatcherProvider
) {
    override fun obtainIntent(intent: AddChildAccountViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is AddChildAccountViewContract.Intent.LoadAllData -> updateLoadingState()
            is AddChildAccountViewContract.Intent.ClickAddChild -> clickCreateChild()
            is AddChildAccountViewContract.Intent.ClickBack -> clickBack()
            is AddChildAccountViewContract.Intent.ClickDoNotKnowPassword -> clickDoNotKnowPassword(intent.state)
            is AddChildAccountViewContract.Intent.EmailUpdate -> emailUpdate(intent.email)
            is AddChildAccountViewContract.Intent.PasswordUpdate -> passwordUpdate(intent.password)
            is AddChildAccountViewContract.Intent.ClickShowPassword -> clickShowPassword(intent.show)
        }
    }

    /**
     * LoadAllData fetches nothing; it only switches the loading flag off.
     */
    private fun updateLoadingState() = updateState { copy(loading = false) }

    private fun clickDoNotKnowPassword(doNotKnowPassword: Boolean) = vmScope.launch {
        updateState { copy(doNotKnowPassword = doNotKnowPassword) }
    }

    private fun clickShowPassword(show: Boolean) = vmScope.launch {
        updateState { copy(showPassword = show) }
    }

    /**
     * Runs on the io dispatcher because both interactors are called here. Email and password are
     * read from state once, so edits made while the request is running are not sent.
     */
    private fun clickCreateChild() = vmScope.launch(dispatcherProvider.io) {
        val emailText = state.emailText
        // When the user says they don't know the password, null is passed to both validation and
        // creation, so both calls see the same input.
        val passwordText = if (state.doNotKnowPassword) null else state.passwordText
        val validationResult = validateDataBeforeSendGetInteractor.exec(emailText, passwordText)
        // The account is only created once the entered data passed validation
        val result: Result<DataBundle> = if (validationResult.isSuccess) {
            // A successful validation carries the bundle for the blocking dialog shown while the
            // account is created; requireNotNull throws if that value is null.
            val blockingLoadingComponentBundle = requireNotNull(validationResult.getOrNull())
            updateState { copy(blockingLoadingDialogBundle = blockingLoadingComponentBundle) }
            addChildAccountSetInteractor.exec(emailText, passwordText)
        } else {
            // A validation error is rewrapped so that it takes the same failure path below as a
            // failed creation.
            Result.failure(requireNotNull(validationResult.exceptionOrNull()))
        }
        // The dialog is removed on both the success and the failure branch.
        result.onSuccess { dataBundle ->
            updateState { copy(blockingLoadingDialogBundle = null) }
            // A MessageInfoDataBundle shows its message and then goes back. A
            // FamilyMemberInviteResultDataBundle goes back carrying the bundle. Any other bundle
            // type only clears the dialog.
            when (dataBundle) {
                is MessageInfoDataBundle -> {
                    emitAction(AddChildAccountViewContract.Action.ShowMessage(dataBundle.message))
                    emitAction(AddChildAccountViewContract.Action.NavigateBack)
                }
                is FamilyMemberInviteResultDataBundle ->
                    emitAction(AddChildAccountViewContract.Action.NavigateBackWithResult(dataBundle))
                else -> Unit
            }
        }.onFailure { throwable ->
            updateState { copy(blockingLoadingDialogBundle = null) }
            // Only the message callback is supplied, so any message that handleError produces
            // reaches the screen as a ShowMessage action.
            handleError(throwable, handleErrorMessage = { message ->
                emitAction(AddChildAccountViewContract.Action.ShowMessage(message))
            })
        }
    }

    /**
     * Going back leaves the form state untouched.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(AddChildAccountViewContract.Action.NavigateBack)
    }

    /**
     * Input is stored exactly as typed; it is checked only when the user submits.
     */
    private fun emailUpdate(email: String) = vmScope.launch {
        updateState { copy(emailText = email) }
    }

    private fun passwordUpdate(password: String) = vmScope.launch {
        updateState { copy(passwordText = password) }
    }
}
