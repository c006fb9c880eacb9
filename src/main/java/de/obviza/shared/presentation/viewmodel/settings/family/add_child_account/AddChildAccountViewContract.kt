/*
 * Declares the state, intents and actions for adding a child account: intents carry email,
 * password and toggle values or button clicks, the state holds the form fields, and actions
 * describe navigating back, with or without an invite result, or showing a message.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.add_child_account

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle

class AddChildAccountViewContract {

    /**
     * The default state has loading true, empty email and password text, both toggles false and a
     * null blocking loading dialog bundle.
     */
    data class State(
        override val loading: Boolean = true,
        val emailText: String = emptyString(),
        val doNotKnowPassword: Boolean = false,
        val passwordText: String = emptyString(),
        val showPassword: Boolean = false,
        val blockingLoadingDialogBundle: BlockingLoadingComponentBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {

        data object LoadAllData : Intent()
        data object ClickAddChild : Intent()
        data object ClickBack : Intent()

        /**
         * Intents that carry a value are plain classes, not data classes, so two instances holding
         * the same value are not equal.
         */
        class EmailUpdate(val email: String) : Intent()
        class ClickDoNotKnowPassword(val state: Boolean) : Intent()
        class PasswordUpdate(val password: String) : Intent()
        class ClickShowPassword(val show: Boolean) : Intent()

    }

    sealed class Action : BaseAction {

        data object NavigateBack : Action()
        /**
         * Unlike NavigateBack, this carries a FamilyMemberInviteResultDataBundle along with the
         * navigation.
         */
        class NavigateBackWithResult(
            val bundle: FamilyMemberInviteResultDataBundle,
        ) : Action()

        class ShowMessage(val message: MessageInfo) : Action()

    }

}
