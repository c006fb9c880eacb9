/*
 * Drives a form for creating a child account. Each UI intent enters through obtainIntent and goes
 * to a small method. Most of these methods copy a typed value into the immutable State via
 * updateState; the create click instead validates and submits the form. State holds the form text,
 * the two visibility toggles, the no-email flag and a loading dialog bundle, while one-off effects
 * such as messages and navigation leave as Actions through emitAction. LoadAllData starts the
 * screen by re-dispatching an internal intent that prefills the last name. Work that calls
 * interactors runs on the io dispatcher, and plain field updates launch in vmScope without a
 * dispatcher argument.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.create_child_account

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.family_settings.CreateChildAccountSetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.CreateChildAccountUserLastNameGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.CreateChildAccountValidateDataBeforeSendGetInteractor
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CreateChildAccountViewModel(
    private val createChildAccountSetInteractor: CreateChildAccountSetInteractor,
    private val userLastNameGetInteractor: CreateChildAccountUserLastNameGetInteractor,
    private val validateDataBeforeSendGetInteractor: CreateChildAccountValidateDataBeforeSendGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<CreateChildAccountViewContract.State, CreateChildAccountViewContract.Intent, CreateChildAccountViewContract.Action>(
    CreateChildAccountViewContract.State(),
    dispatcherProvider
) {

    override fun obtainIntent(intent: CreateChildAccountViewContract.Intent) {
        // The base class receives every intent before it is routed here.
        super.obtainIntent(intent)
        when (intent) {
            is CreateChildAccountViewContract.Intent.LoadAllData -> {
                initialize {
                    // The last-name load is dispatched as its own intent rather than called
                    // directly, so it also passes through obtainIntent and super.
                    obtainIntent(CreateChildAccountViewContract.Intent.InternalLoadUserLastName)
            }
        }

            is CreateChildAccountViewContract.Intent.ClickCreateChild -> {
                clickCreateChild()
            }

            is CreateChildAccountViewContract.Intent.InternalLoadUserLastName -> {
                loadUserLastName()
            }

            is CreateChildAccountViewContract.Intent.ClickBack -> {
                clickBack()
            }

            is CreateChildAccountViewContract.Intent.ClickChildDoesNotHaveEmail -> {
                clickChildDoesNotHaveEmail(intent.state)
            }

            is CreateChildAccountViewContract.Intent.EmailUpdate -> {
                emailUpdate(intent.email)
            }

            is CreateChildAccountViewContract.Intent.FirstNameUpdate -> {
                firstNameUpdate(intent.firstName)
            }

            is CreateChildAccountViewContract.Intent.LastNameUpdate -> {
                lastNameUpdate(intent.lastName)
            }

            is CreateChildAccountViewContract.Intent.ConfirmPasswordUpdate -> {
                confirmPasswordUpdate(intent.confirmPassword)
            }

            is CreateChildAccountViewContract.Intent.PasswordUpdate -> {
                passwordUpdate(intent.password)
            }

            is CreateChildAccountViewContract.Intent.ClickShowConfirmPassword -> {
                clickShowConfirmPassword(intent.show)
            }

            is CreateChildAccountViewContract.Intent.ClickShowPassword -> {
                clickShowPassword(intent.show)
            }
        }
    }

    /**
     * Both toggles store the value carried by the intent instead of flipping the current one.
     */
    private fun clickShowConfirmPassword(show: Boolean) = vmScope.launch {
        updateState { copy(showConfirmPassword = show) }
    }

    private fun clickShowPassword(show: Boolean) = vmScope.launch {
        updateState { copy(showPassword = show) }
    }

    private fun clickCreateChild() = vmScope.launch(dispatcherProvider.io) {
        // When the no-email flag is set, the email sent is null even if text was typed: with the
        // flag true and emailText "a@b", both the validator and the creator receive null.
        val email = if (state.childDoesNotHaveEmail) {
            null
        } else {
            state.emailText
        }
        val firstName = state.firstNameText
        val lastName = state.lastNameText
        val password = state.passwordText
        val confirmPassword = state.confirmPasswordText
        // Only the validator receives confirmPassword, so the password match is checked here and
        // never reaches the create call.
        val validateResult = validateDataBeforeSendGetInteractor.exec(
            email,
            firstName,
            lastName,
            password,
            confirmPassword
        )
        // Only send the account data once validation succeeded
        val result = if (validateResult.isSuccess) {
            // The validator's success value becomes the blocking loading dialog shown during
            // creation. If it succeeded with null, requireNotNull throws.
            val bundle = requireNotNull(validateResult.getOrNull())
            updateState { copy(blockingLoadingDialogBundle = bundle) }
            createChildAccountSetInteractor.exec(
                email,
                firstName,
                lastName,
                password
            )
        } else {
            // The validation error is rewrapped so both branches yield a Result that is handled
            // once below.
            Result.failure(requireNotNull(validateResult.exceptionOrNull()))
        }
        // The dialog is cleared on every path before results are handled; on validation failure it
        // was never shown.
        updateState { copy(blockingLoadingDialogBundle = null) }
        result.onFailure {
            handleError(it, handleErrorMessage = { info ->
                emitAction(CreateChildAccountViewContract.Action.ShowMessage(info))
            })
        }.onSuccess {
            // The type of the success value picks the outcome. A plain message is shown and the
            // screen navigates back, an invite result is handed back with navigation, and any
            // other value produces no action.
            when (it) {
                is MessageInfoDataBundle -> {
                    emitAction(CreateChildAccountViewContract.Action.ShowMessage(it.message))
                    emitAction(CreateChildAccountViewContract.Action.NavigateBack)
                }

                is FamilyMemberInviteResultDataBundle -> {
                    emitAction(CreateChildAccountViewContract.Action.NavigateBackWithResult(it))
                }

                else -> {}
            }
        }
    }

    private fun loadUserLastName() = vmScope.launch(dispatcherProvider.io) {
        // A failed load is ignored and a null name becomes an empty string. The result overwrites
        // any last name already typed.
        userLastNameGetInteractor.exec().onSuccess {
            updateState { copy(lastNameText = it.orEmpty()) }
        }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(CreateChildAccountViewContract.Action.NavigateBack)
    }

    private fun firstNameUpdate(firstName: String) = vmScope.launch {
        updateState { copy(firstNameText = firstName) }
    }

    private fun lastNameUpdate(lastName: String) = vmScope.launch {
        updateState { copy(lastNameText = lastName) }
    }

    private fun emailUpdate(email: String) = vmScope.launch {
        updateState { copy(emailText = email) }
    }

    private fun passwordUpdate(password: String) = vmScope.launch {
        updateState { copy(passwordText = password) }
    }

    private fun confirmPasswordUpdate(confirmPassword: String) = vmScope.launch {
        updateState { copy(confirmPasswordText = confirmPassword) }
    }

    private fun clickChildDoesNotHaveEmail(doesNotHaveEmail: Boolean) = vmScope.launch {
        // The flag only changes which email clickCreateChild sends, and emailText is kept, so
        // clearing the flag restores the typed address.
        updateState { copy(childDoesNotHaveEmail = doesNotHaveEmail) }
    }
}
