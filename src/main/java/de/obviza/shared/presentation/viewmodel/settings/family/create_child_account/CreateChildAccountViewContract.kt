/*
 * Holds the contract for a child-account creation form. The view sends Intents, the form's fields
 * live in one immutable State that is replaced by copies, and one-off effects such as messages and
 * navigation go out as Actions. A fresh State starts in loading with every text field empty, both
 * passwords hidden and no blocking dialog bundle.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.create_child_account

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle

class CreateChildAccountViewContract {

    /**
     * All fields have defaults, so State() alone gives the initial form.
     */
    data class State(
        override val loading: Boolean = true,
        val emailText: String = emptyString(),
        val childDoesNotHaveEmail: Boolean = false,
        val firstNameText: String = emptyString(),
        val lastNameText: String = emptyString(),
        val passwordText: String = emptyString(),
        val confirmPasswordText: String = emptyString(),
        val showPassword: Boolean = false,
        val showConfirmPassword: Boolean = false,
        val blockingLoadingDialogBundle: BlockingLoadingComponentBundle? = null
    ): BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData: Intent()

        data object ClickBack: Intent()

        /**
         * The state field carries the new checkbox value, not the screen State.
         */
        class ClickChildDoesNotHaveEmail(val state: Boolean) : Intent()

        data object ClickCreateChild : Intent()

        /**
         * The flag carries the wanted visibility rather than asking for a toggle.
         */
        class ClickShowPassword(val show: Boolean) : Intent()

        class ClickShowConfirmPassword(val show: Boolean) : Intent()

        class EmailUpdate(val email: String) : Intent()

        class FirstNameUpdate(val firstName: String) : Intent()

        class LastNameUpdate(val lastName: String) : Intent()

        class PasswordUpdate(val password: String) : Intent()

        class ConfirmPasswordUpdate(val confirmPassword: String) : Intent()

        data object InternalLoadUserLastName : Intent()
    }

    sealed class Action : BaseAction {
        class ShowMessage(val message: MessageInfo): Action()

        /**
         * Unlike NavigateBack, this action hands an invite result bundle back with the navigation.
         */
        class NavigateBackWithResult(val bundle: FamilyMemberInviteResultDataBundle): Action()

        data object NavigateBack: Action()
    }
}
