/*
 * Defines the messages for a screen that lists child accounts: Intent values go in, State
 * describes what is shown, and Action values are one-off effects such as navigation or a message.
 * Children are loaded and collected through two internal intents, while LoadAllData and
 * ClickReload are the public triggers. The child invite share dialog is held in State as a
 * nullable bundle, and three intents respond to that dialog.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.family_members_list

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMembersChildInviteShareAppComponentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle

object FamilyMembersListViewContract {

    sealed class Intent : BaseIntent {
        /**
         * Marked internal, so only code in this module can create these two intents.
         */
        internal data object InternalLoadChildrenData: Intent()
        internal data object InternalCollectChildrenData: Intent()
        data object LoadAllData: Intent()
        data object ClickBack: Intent()
        data object ClickReload: Intent()

        /**
         * This is a plain class, not a data class, so two clicks on the same child are never equal
         * and compare only by identity; ClickResendInvitation works the same way.
         */
        class ClickChildItem(val child: ChildAccountModel): Intent()

        data object ClickAddChildAccount: Intent()
        data object ClickCreateChildAccount: Intent()

        data class InviteMember(
            val bundle: FamilyMemberInviteResultDataBundle
        ): Intent()

        //children invites
        class ClickResendInvitation(val child: ChildAccountModel): Intent()
        data object ClickDismissChildInviteShareDialog: Intent()
        data object ClickCancelChildInviteShareDialog: Intent()
        data object ClickShareChildInviteShareDialog: Intent()
    }

    /**
     * The default instance means loading, with an empty child list, both error flags false and no
     * share dialog bundle.
     */
    data class State(
        override val loading: Boolean = true,

        val data: List<ChildAccountModel> = emptyList(),

        val unknownError: Boolean = false,
        val noConnectionError: Boolean = false,

        val childInviteShareAppDialogBundle: FamilyMembersChildInviteShareAppComponentDataBundle? = null
    ) : BaseState

    /**
     * Actions are one-off effects rather than state. Each navigation action carries the bundle
     * that its target screen needs.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        class NavigateToAddChildAccountSettings(val bundle: AddChildAccountDataBundle): Action()
        class NavigateToCreateChildAccountSettings(val bundle: CreateChildAccountDataBundle): Action()

        class NavigateToChildSettings(val bundle: ParentSettingsDataBundle): Action()

        //children invites
        class NavigateToShareChildInvite(val bundle: DeeplinkShareShortLinkDataBundle): Action()

        /**
         * Carries a MessageInfo to show to the user instead of storing the message in State.
         */
        class ShowMessage(val message: MessageInfo): Action()
    }
}
