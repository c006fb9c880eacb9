/*
 * Declares the contract for a family member list screen: a State snapshot, the Intent inputs that
 * can change it, and one-off Action outputs. State carries the member list, loading and error
 * flags, and an optional child-invite share dialog bundle. Intents cover loading, user clicks and
 * internal loading steps, while Actions cover navigation, messages and sharing a child invite
 * link.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.family_member_list

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListChildInviteShareAppComponentDataBundle

object FamilyMemberListViewContract {

    /**
     * Defaults give a fresh screen that is loading with an empty member list, no error flags set
     * and no share dialog bundle.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<FamilyMemberInfoModel> = listOf(),
        val unknownError: Boolean = false,
        val noConnectionError: Boolean = false,
        val childInviteShareAppDialogBundle: FamilyMemberListChildInviteShareAppComponentDataBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object Reload : Intent()

        // Events
        data object ClickAddChildAccount : Intent()
        data object ClickBack : Intent()
        data object ClickReload : Intent()
        /**
         * This intent and ClickResendInvitation carry the clicked member's model, so the handler
         * knows which child the click refers to.
         */
        data class ClickChildItem(val child: FamilyMemberInfoModel) : Intent()
        data class ClickResendInvitation(val child: FamilyMemberInfoModel) : Intent()
        data object ClickCreateChildAccount : Intent()
        data object ClickDismissChildInviteShareDialog : Intent()
        data object ClickShareChildInviteShareDialog : Intent()
        data object ClickCancelChildInviteShareDialog : Intent()

        // Internal
        data class InviteMember(val bundle: FamilyMemberInviteResultDataBundle) : Intent()
        /**
         * These two data objects carry no payload and are grouped with the internal intents rather
         * than the click events.
         */
        data object InternalLoadChildrenData : Intent()
        data object InternalCollectChildrenData : Intent()
    }

    /**
     * Actions are kept outside State, so navigation, messages and share requests are not part of
     * the stored screen snapshot.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class NavigateToAddChildAccountSettings(val bundle: AddChildAccountDataBundle) : Action()
        data class NavigateToCreateChildAccountSettings(val bundle: CreateChildAccountDataBundle) : Action()
        data class NavigateToChildDetails(val bundle: FamilyMemberDetailsDataBundle) : Action()
        data class ShowMessage(val message: MessageInfo): Action()
        data class NavigateToShareChildInvite(val bundle: DeeplinkShareShortLinkDataBundle) : Action()
    }

}
