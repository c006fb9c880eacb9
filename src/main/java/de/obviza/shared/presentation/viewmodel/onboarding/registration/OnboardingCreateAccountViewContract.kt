/*
 * Gathers the inputs (Intent), the screen state (State) and the one-off effects (Action) for
 * creating an account with a chosen user role and optional book id. Intents carry typed or
 * autofilled names and email, clicks, and credential-fetch results. Actions cover navigation,
 * messages and hiding the keyboard, and State holds the field values and loading flags.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.registration

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class OnboardingCreateAccountViewContract {

    /**
     * Plain classes here compare by identity, so two NavigateToHome or ShowMessage instances with
     * equal payloads are never equal. The data objects are each a single shared instance.
     */
    sealed class Action : BaseAction {
        data object HideKeyboard : Action()
        data object NavigateBack : Action()
        class NavigateToAGB(val bundle: OnboardingAGBDataBundle) : Action()
        class NavigateToHome(val bundle: HomeDataBundle) : Action()
        class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * The defaults describe the first render: loading is true, the role is STUDENT and the text
     * fields are empty until intents change them. All fields are val, so every change needs a new
     * instance, for example through copy.
     */
    data class State(
        override val loading: Boolean = true,
        val userRole: UserRole = UserRole.STUDENT,
        val bookInAppId: String? = null,

        val shouldRequestCredentials: Boolean = false,
        val email: String = emptyString(),
        val firstName: String = emptyString(),
        val lastName: String = emptyString(),

        val blockingLoadingDialogBundle: BlockingLoadingDialogBundle? = null
    ) : BaseState

    /**
     * It has no fields, so only whether State holds an instance or null carries any meaning.
     */
    class BlockingLoadingDialogBundle

    sealed class Intent : BaseIntent {
        class LoadAllData(val userRole: UserRole, val bookInAppId: String?) : Intent()
        class InternalSetInputData(
            val userRole: UserRole, val bookInAppId: String?
        ) : Intent()
        data object InternalGetShouldRequestCredentials : Intent()


        class EmailUpdate(val email: String) : Intent()
        class FirstNameUpdate(val firstName: String) : Intent()
        class LastNameUpdate(val lastName: String) : Intent()

        data object ClickOpenTermsAndConditions : Intent()
        data object ClickOpenDataProtection : Intent()

        data object ClickBack : Intent()
        data object ClickSignUp : Intent()


        /**
         * Carries all three values together, unlike the single-field update intents above.
         */
        class AutofillCredentialsWithSignUp(
            val firstName: String,
            val lastName: String,
            val email: String
        ) : Intent()

        class CredentialsFetchFailure(
            val reasonCredentialsEmpty: Boolean
        ) : Intent()
    }

    /**
     * This is a singleton, so every place that shows this message shares one instance. It is built
     * as an error with an alert icon and a subtitle text.
     */
    object FailedToFetchCredentialsMessage : MessageInfo(
        null,
        subtitle = TextRes.OnboardingCreateAccountFailedToFetchCredentialsMsg,
        ico = ImageRes.IcoAlert,
        type = MessageInfo.Type.ERROR
    )

}
