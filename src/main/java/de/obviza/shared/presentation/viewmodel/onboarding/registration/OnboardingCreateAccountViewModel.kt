/*
 * Runs the create-account onboarding screen. It turns view intents into State updates and into
 * one-shot Actions for navigation, messages and hiding the keyboard. State holds the entered names
 * and email, the user role, the booking id, the credentials-request flag and the blocking dialog.
 * Loading stores the input data first and then fetches the flag. Sign-up goes through validation,
 * registration and login in turn, and a failure at any step is passed on as a Result.failure to a
 * single error handler.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.registration

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.common.LoginInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountRegisterUserSetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountRequestSignUpCredentialsGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountRequestSignUpCredentialsSetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingCreateAccountValidateDataBeforeSendGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingDataProtectionUrlGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingTermsAndConditionsUrlGetInteractor
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewContract.Action
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewContract.BlockingLoadingDialogBundle
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewContract.FailedToFetchCredentialsMessage
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewContract.Intent
import de.obviza.shared.presentation.viewmodel.onboarding.registration.OnboardingCreateAccountViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Interactor calls run on the io dispatcher, while field edits and back navigation launch in
 * vmScope with no dispatcher given.
 */
class OnboardingCreateAccountViewModel(
    private val registerUserSetInteractor: OnboardingCreateAccountRegisterUserSetInteractor,
    private val loginInteractor: LoginInteractor,
    private val dataProtectionUrlGetInteractor: OnboardingDataProtectionUrlGetInteractor,
    private val termsAndConditionsUrlGetInteractor: OnboardingTermsAndConditionsUrlGetInteractor,
    private val validateDataBeforeSendGetInteractor: OnboardingCreateAccountValidateDataBeforeSendGetInteractor,
    private val requestSignUpCredentialsGetInteractor: OnboardingCreateAccountRequestSignUpCredentialsGetInteractor,
    private val requestSignUpCredentialsSetInteractor: OnboardingCreateAccountRequestSignUpCredentialsSetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider,
) {

    /**
     * The base implementation is called before dispatch. LoadAllData calls obtainIntent again
     * inside the initialize block, so its internal intents pass through this same when.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.ClickBack -> clickBack()
            is Intent.FirstNameUpdate -> firstNameUpdate(
                firstName = intent.firstName
            )

            is Intent.LastNameUpdate -> lastNameUpdate(
                lastName = intent.lastName
            )

            is Intent.EmailUpdate -> emailUpdate(
                email = intent.email
            )

            is Intent.ClickOpenTermsAndConditions -> clickOpenTermsAndConditions()
            is Intent.ClickOpenDataProtection -> clickOpenDataProtection()
            is Intent.ClickSignUp -> clickSignUp()
            is Intent.LoadAllData -> initialize(block = {
                obtainIntent(
                    Intent.InternalSetInputData(
                        userRole = intent.userRole,
                        bookInAppId = intent.bookInAppId,
                    )
                )
                obtainIntent(Intent.InternalGetShouldRequestCredentials)
            })

            is Intent.AutofillCredentialsWithSignUp -> autofillCredentialsWithSignUp(
                firstName = intent.firstName,
                lastName = intent.lastName,
                email = intent.email,
            )

            is Intent.CredentialsFetchFailure -> credentialsFetchFailure(intent.reasonCredentialsEmpty)

            is Intent.InternalGetShouldRequestCredentials -> getShouldRequestCredentials()
            is Intent.InternalSetInputData -> setInputData(intent.userRole, intent.bookInAppId)
        }
    }


    /**
     * Only a success writes the flag. A failed fetch leaves shouldRequestCredentials as it was and
     * shows nothing.
     */
    private fun getShouldRequestCredentials(): Job = vmScope.launch(dispatcherProvider.io) {
        requestSignUpCredentialsGetInteractor.exec().onSuccess {
            updateState { copy(shouldRequestCredentials = it) }
        }
    }

    /**
     * Reports a failed credentials fetch and stores whether credentials should be requested again.
     */
    private fun credentialsFetchFailure(isCredentialsEmpty: Boolean): Job =
        vmScope.launch(dispatcherProvider.io) {
            // The stored value is the negation of the argument: empty credentials store false, and
            // any other failure reason stores true.
            requestSignUpCredentialsSetInteractor.exec(
                !isCredentialsEmpty,
            ).onSuccess { shouldRequest ->
                updateState {
                    copy(shouldRequestCredentials = shouldRequest)
                }
            }
            // The message is emitted even when storing the flag failed, because it sits outside
            // onSuccess.
            emitAction(
                Action.ShowMessage(
                    message = FailedToFetchCredentialsMessage
                )
            )
        }

    private fun autofillCredentialsWithSignUp(
        firstName: String,
        lastName: String,
        email: String,
    ): Job =
        vmScope.launch(dispatcherProvider.io) {
            // State must be written before signUp runs, because signUp's default arguments read
            // these fields from state when it is called.
            updateState {
                copy(
                    email = email,
                    firstName = firstName,
                    lastName = lastName,
                )
            }
            // Called with no arguments, so it uses the values just written above.
            signUp()
        }

    private fun clickOpenDataProtection(): Job = vmScope.launch(dispatcherProvider.io) {
        // Only a successful lookup navigates. On failure the tap does nothing.
        dataProtectionUrlGetInteractor.exec().onSuccess { (title, url) ->
            emitAction(
                Action.NavigateToAGB(
                    bundle = OnboardingAGBDataBundle(
                        title = title,
                        url = url
                    )
                )
            )
        }

    }

    private fun clickSignUp(): Job = vmScope.launch(dispatcherProvider.io) {
        signUp()
    }

    /**
     * The defaults take the current state at call time, so explicit arguments can override what
     * the user typed.
     */
    private suspend fun signUp(
        firstName: String = this.state.firstName,
        lastName: String = this.state.lastName,
        email: String = this.state.email,
    ) {

        // Only firstName and email are validated. lastName is passed straight to registration.
        val validationResult = validateDataBeforeSendGetInteractor.exec(
            firstName = firstName,
            email = email,
        )
        // Each step yields a Result, and a failure is carried forward unchanged so that one
        // onFailure below handles validation, registration and login errors alike.
        val registerResult = if (validationResult.isSuccess) {
            // This throws IllegalArgumentException if a successful validation holds null.
            requireNotNull(validationResult.getOrNull())
            // The keyboard is hidden and the dialog shown only after validation passes, so invalid
            // input never shows the dialog.
            emitAction(
                Action.HideKeyboard
            )
            updateState {
                copy(
                    blockingLoadingDialogBundle = BlockingLoadingDialogBundle()
                )
            }
            // register flow
            registerUserSetInteractor.exec(
                firstName = firstName,
                lastName = lastName,
                email = email,
                userRole = state.userRole,
                bookInAppId = state.bookInAppId,
            )
        } else {
            // The validation exception is rewrapped here, so register is never called for invalid
            // data.
            Result.failure(requireNotNull(validationResult.exceptionOrNull()))
        }
        val loginResult = if (registerResult.isSuccess) {
            // The pair from registration is read as first equals email and second equals password.
            val credentials = requireNotNull(registerResult.getOrNull())
            // login flow
            loginInteractor.exec(
                email = credentials.first,
                password = credentials.second,
                offlineLogin = false,
            )
        } else {
            // A registration error skips login and reaches the error handler with its original
            // exception.
            Result.failure(requireNotNull(registerResult.exceptionOrNull()))
        }
        // Navigation home is emitted before the dialog is cleared.
        loginResult.onSuccess {
            emitAction(
                Action.NavigateToHome(
                    bundle = HomeDataBundle(null)
                )
            )
            updateState {
                copy(
                    blockingLoadingDialogBundle = null
                )
            }
        }.onFailure {
            // The dialog is cleared before the error message is shown, so the message is not
            // hidden behind it.
            updateState {
                copy(
                    blockingLoadingDialogBundle = null
                )
            }
            // handleError receives the throwable together with a callback, and that callback emits
            // ShowMessage with the message info it is given.
            handleError(it, { messageInfo ->
                emitAction(
                    Action.ShowMessage(
                        message = messageInfo
                    )
                )
            })
        }
    }

    /**
     * This runs synchronously rather than launching, so its ordering against the intents that
     * follow is kept.
     */
    private fun setInputData(userRole: UserRole, bookInAppId: String?) = updateState {
        copy(
            userRole = userRole,
            bookInAppId = bookInAppId,
        )
    }

    /**
     * This mirrors clickOpenDataProtection but uses the terms lookup, and it also emits
     * NavigateToAGB only on success.
     */
    private fun clickOpenTermsAndConditions(): Job = vmScope.launch(dispatcherProvider.io) {
        termsAndConditionsUrlGetInteractor.exec().onSuccess { (title, url) ->
            emitAction(
                Action.NavigateToAGB(
                    bundle = OnboardingAGBDataBundle(
                        title = title,
                        url = url
                    )
                )
            )
        }

    }

    private fun clickBack(): Job = vmScope.launch {
        emitAction(action = Action.NavigateBack)
    }

    /**
     * Each edit replaces only its own field. Validation waits until sign-up.
     */
    private fun firstNameUpdate(firstName: String): Job = vmScope.launch {
        updateState { copy(firstName = firstName) }
    }

    private fun lastNameUpdate(lastName: String): Job = vmScope.launch {
        updateState { copy(lastName = lastName) }
    }

    private fun emailUpdate(email: String): Job = vmScope.launch {
        updateState { copy(email = email) }
    }

}
