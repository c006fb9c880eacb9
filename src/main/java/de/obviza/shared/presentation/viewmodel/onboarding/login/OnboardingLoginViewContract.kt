/*
 * Describes a login form's inputs, state and outputs: State holds the email, password, password
 * visibility, loading flag and optional post-login link, Intent lists the events sent in, and
 * Action lists one-off effects sent back, such as going back, hiding the keyboard, showing a
 * message or opening home.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.login

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

object OnboardingLoginViewContract {

    /**
     * Starts with loading set to true and blank email and password.
     */
    data class State(
        override val loading: Boolean = true,
        val email: String = emptyString(),
        val password: String = emptyString(),
        val postDeeplinkUrl: String? = null,
        val showPassword: Boolean = false,
        val blockingLoadingDialogBundle: BlockingLoadingDialogBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        /**
         * All three fields are nullable, so a load can arrive with no prefilled values.
         */
        data class LoadAllData(
            val email: String?,
            val password: String?,
            val postDeeplinkUrl: String?
        ) : Intent()

        data class InternalSetInputData(
            val email: String?,
            val password: String?, val postDeeplinkUrl: String?
        ) :
            Intent()

        class InternalAutoLogin(val email: String?, val password: String?) : Intent()

        object CredentialsFetchFailure : Intent()
        /**
         * Unlike the internal intents, both credentials are non-null here.
         */
        class AutofillCredentialsWithLogin(val email: String, val password: String) : Intent()

        data class EmailUpdate(val email: String) : Intent()
        data class PasswordUpdate(val password: String) : Intent()

        data class ClickShowPassword(val show: Boolean) : Intent()
        data object ClickLogin : Intent()
        data object ClickForgotPassword : Intent()
        data object ClickBack : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data object HideKeyboard : Action()
        class ShowMessage(val message: MessageInfo) : Action()
        class NavigateToHome(val bundle: HomeDataBundle) : Action()
    }

    /**
     * Has no fields, so State records only whether one is set.
     */
    class BlockingLoadingDialogBundle

    /**
     * Passes null as the first argument, so only the subtitle, alert icon and ERROR type are set.
     */
    object FailedToFetchCredentialsMessage : MessageInfo(
        null,
        subtitle = TextRes.OnboardingCreateAccountFailedToFetchCredentialsMsg,
        ico = ImageRes.IcoAlert,
        type = MessageInfo.Type.ERROR
    )
}
