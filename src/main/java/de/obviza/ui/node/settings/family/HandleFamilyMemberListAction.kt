package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewContract
import de.obviza.ui.navigation.RootNodeNavigator

@Suppress("FunctionNaming")
internal fun FamilyMemberListViewContract.Action.handleFamilyMemberListAction(
    navigator: RootNodeNavigator,
    messageManager: MessageManager
) {
    // Each action maps to exactly one call. A new Action subtype needs its own branch here.
    when (this) {
        is FamilyMemberListViewContract.Action.NavigateToChildDetails -> {
            navigator.navigateToFamilyMemberDetailsFromFamilyMemberList(bundle)
        }

        is FamilyMemberListViewContract.Action.NavigateBack -> {
            // Leaves the family member list without passing a result back.
            navigator.popBackFromFamilyMemberList()
        }

        is FamilyMemberListViewContract.Action.NavigateToCreateChildAccountSettings -> {
            navigator.navigateToCreateChildAccountFromFamilyMemberList(bundle)
        }

        is FamilyMemberListViewContract.Action.ShowMessage -> {
            // Messages go to MessageManager, and this branch makes no navigator call.
            messageManager.send(message)
        }

        is FamilyMemberListViewContract.Action.NavigateToAddChildAccountSettings -> {
            navigator.navigateToAddChildAccountFromFamilyMemberList(bundle)
        }

        is FamilyMemberListViewContract.Action.NavigateToShareChildInvite -> {
            navigator.navigateToShareFromFamilyMemberList(bundle)
        }
    }
}
