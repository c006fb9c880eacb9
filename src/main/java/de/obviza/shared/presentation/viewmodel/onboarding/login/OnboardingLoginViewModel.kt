/*
 * Runs the onboarding login screen. obtainIntent routes each intent to a small handler that
 * updates the shared State (email, password, deeplink, password visibility, blocking dialog) or
 * emits a one-off Action for navigation, messages or the keyboard. Manual, autofilled and
 * automatic logins all go through login, which reads the credentials from state, so state must be
 * filled in before it runs. LoadAllData first copies the supplied input into state and then asks
 * for an automatic login.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.login

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.onboarding.OnboardingLoginDataStore
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewContract.Action
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewContract.BlockingLoadingDialogBundle
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewContract.FailedToFetchCredentialsMessage
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewContract.Intent
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewContract.State
import kotlinx.coroutines.launch

class OnboardingLoginViewModel(
    private val onboardingLoginDataStore: OnboardingLoginDataStore,
    private val userRepository: UserRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    State(),
    dispatcherProvider
) {

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // The order matters: setInputData updates state directly without launching, so the
                // credentials are in state before the auto-login coroutine starts and reads them.
                initialize {
                    obtainIntent(
                        Intent.InternalSetInputData(
                            intent.email,
                            intent.password,
                            intent.postDeeplinkUrl
                        )
                    )
                    // Auto login goes ahead only when the intent itself carried both email and
                    // password; values already in state do not count.
                    obtainIntent(
                        Intent.InternalAutoLogin(
                            intent.email,
                            intent.password
                        )
                    )
                }
            }
            is Intent.AutofillCredentialsWithLogin -> {
                autofillCredentialsWithLogin(intent.email, intent.password)
            }
            is Intent.ClickBack -> clickBack()
            is Intent.ClickLogin -> clickLogin()
            is Intent.InternalSetInputData -> {
                setInputData(intent.email, intent.password, intent.postDeeplinkUrl)
            }
            is Intent.EmailUpdate -> updateEmail(intent.email)
            is Intent.PasswordUpdate -> updatePassword(intent.password)
            is Intent.CredentialsFetchFailure -> credentialsFetchFailure()
            is Intent.InternalAutoLogin -> {
                autoLogin(intent.email, intent.password)
            }
            is Intent.ClickShowPassword -> clickShowPassword(intent.show)
            is Intent.ClickForgotPassword -> clickForgotPassword()
        }
    }

    /**
     * Uses whatever email is in state at this moment, and shows the success value itself as the
     * message.
     */
    private fun clickForgotPassword() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(blockingLoadingDialogBundle = BlockingLoadingDialogBundle()) }
        onboardingLoginDataStore.forgotPassword(state.email).onSuccess {
            updateState { copy(blockingLoadingDialogBundle = null) }
            emitAction(Action.ShowMessage(message = it))
        }.onFailure { throwable ->
            updateState { copy(blockingLoadingDialogBundle = null) }
            handleError(throwable, { message ->
                emitAction(Action.ShowMessage(message = message))
            })
        }
    }

    private fun clickShowPassword(show: Boolean) = vmScope.launch {
        updateState { copy(showPassword = show) }
    }

    private fun autoLogin(
        email: String?,
        password: String?,
    ) = vmScope.launch(dispatcherProvider.io) {
        // For example, email "x" with a null password returns here without logging in, even though
        // setInputData kept the earlier password in state.
        if (email == null || password == null) return@launch
        // The true flag is passed on to validateUserCredentials as the auto-login marker.
        login(true)
    }

    private fun clickLogin() = vmScope.launch(dispatcherProvider.io) {
        login(false)
    }

    private fun autofillCredentialsWithLogin(
        email: String?,
        password: String?
    ) = vmScope.launch(dispatcherProvider.io) {
        // Null values become empty strings and overwrite typed input, unlike setInputData, which
        // keeps existing values.
        updateState {
            copy(
                email = email.orEmpty(),
                password = password.orEmpty()
            )
        }
        login(false)
    }

    private suspend fun login(isAutoLogin: Boolean): Result<HomeDataBundle> {
        val validationResult = userRepository
            .validateUserCredentials(email = state.email, password = state.password, isAutoLogin)
        // A failed validation is reported through the same error handling as a failed login
        val loginResult: Result<HomeDataBundle> = if (!validationResult.isSuccess) {
            // A failed Result always carries its exception, so requireNotNull only unwraps it
            // here.
            Result.failure(requireNotNull(validationResult.exceptionOrNull()))
        } else {
            // The validated value is only checked for null; login then uses state's email and
            // password, not this value.
            requireNotNull(validationResult.getOrNull())
            // The keyboard is hidden and the dialog shown only after validation passes, so invalid
            // input shows a message with no dialog.
            emitAction(Action.HideKeyboard)
            updateState { copy(blockingLoadingDialogBundle = BlockingLoadingDialogBundle()) }
            // Always an online login, and it carries the deeplink set by LoadAllData.
            userRepository.login(state.email, state.password, state.postDeeplinkUrl, offlineLogin = false)
        }
        // Every caller ignores the returned Result; the side effects below carry the outcome to
        // the UI.
        return loginResult
            .onSuccess { response ->
                emitAction(Action.NavigateToHome(response))
                // NavigateToHome is emitted before the dialog is cleared; on failure the dialog is
                // cleared first and then the error is handled.
                updateState { copy(blockingLoadingDialogBundle = null) }
            }
            .onFailure { throwable ->
                updateState { copy(blockingLoadingDialogBundle = null) }
                handleError(throwable, { message ->
                    emitAction(Action.ShowMessage(message = message))
                })
            }
    }

    private fun setInputData(
        email: String?,
        password: String?,
        postDeeplinkUrl: String?
    ) {
        // Email and password fall back to current state when null, but postDeeplinkUrl is always
        // replaced, so a null URL clears any earlier one.
        updateState {
            copy(
                email = email ?: this.email,
                password = password ?: this.password,
                postDeeplinkUrl = postDeeplinkUrl
            )
        }
    }

    /**
     * Stores raw input with no checks; validation happens only in login.
     */
    private fun updatePassword(password: String) = vmScope.launch {
        updateState { copy(password = password) }
    }

    private fun updateEmail(email: String) = vmScope.launch {
        updateState { copy(email = email) }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    private fun credentialsFetchFailure() = vmScope.launch {
        // Shows the contract's fixed message, whatever the cause of the failure.
        emitAction(Action.ShowMessage(FailedToFetchCredentialsMessage))
    }
}
