/*
 * Declares the contract of the account screen: State holds the rendered data, Intent lists the
 * inputs the screen can receive, and Action lists one-off effects such as navigation and messages.
 */
package de.obviza.shared.presentation.viewmodel.settings.account

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle

/**
 * The view contract for the My Account Screen
 */
object MyAccountViewContract {

    /**
     * loading defaults to true and both nullable fields default to null, so a State built with no
     * arguments is a loading state with nothing to show.
     */
    data class State(
        override val loading: Boolean = true,
        val userData: UserAccountModel? = null,
        val confirmLogoutDialogBundle: ConfirmLogoutDialogBundle? = null,
    ) : BaseState

    sealed class Intent : BaseIntent {

        data object ClickBack: Intent()

        data object LoadAllData: Intent()
        data object Init: Intent()

        /**
         * This is a plain class rather than a data class, as is UpdateSavePassword, so two such
         * intents holding equal values still compare unequal.
         */
        class ClickListItem(val data: SettingsDataModel) : Intent()

        data object InternalLoadUserData: Intent()

        data object InternalCollectUserData: Intent()

        data object ClickSavePassword: Intent()

        data object ClickLogout: Intent()

        class UpdateSavePassword(val save: Boolean): Intent()

        data object ClickConfirmLogoutDialog: Intent()

        data object ClickDismissLogoutDialog: Intent()

        data object ClickCancelLogoutDialog: Intent()

    }

    sealed class Action : BaseAction {

        data object NavigateBack : Action()

        class NavigateToProfile(val bundle: ProfileDataBundle) : Action()

        class NavigateToChangeEmail(val bundle: MyEmailDataBundle) : Action()

        class NavigateToLogout(
            val bundle: OnboardingUserListDataBundle
        ) : Action()

        class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * This class has no fields and no equals override, so each instance equals only itself, and a
     * State can differ only in whether it holds one and which one.
     */
    class ConfirmLogoutDialogBundle

}
