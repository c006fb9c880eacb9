/*
 * Dispatches one family-members-list action. Each navigation action becomes a single
 * RootNodeNavigator call, and every such call except going back is handed the action's bundle.
 * ShowMessage instead passes its message to MessageManager.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_list.FamilyMembersListViewContract
import de.obviza.ui.navigation.RootNodeNavigator

internal suspend fun handleFamilyMembersListAction(
    navigator: RootNodeNavigator,
    message: MessageManager,
    action: FamilyMembersListViewContract.Action,
) {
    // Every action type maps to exactly one call. The navigator methods are named for the screen
    // they leave from.
    when (action) {
        is FamilyMembersListViewContract.Action.NavigateBack -> {
            navigator.popBackFromFamilyMemberList()
        }

        is FamilyMembersListViewContract.Action.NavigateToChildSettings -> {
            // Child settings open through the parent-settings route (the navigator's only one, declared
            // for member details), and the action's bundle is forwarded unchanged.
            navigator.navigateToParentSettingsFromFamilyMemberDetails(action.bundle)
        }

        is FamilyMembersListViewContract.Action.NavigateToCreateChildAccountSettings -> {
            // The create, add and share flows each get the action's bundle as it is; this handler
            // reads nothing from it.
            navigator.navigateToCreateChildAccountFromFamilyMemberList(action.bundle)
        }

        is FamilyMembersListViewContract.Action.NavigateToAddChildAccountSettings -> {
            navigator.navigateToAddChildAccountFromFamilyMemberList(action.bundle)
        }

        is FamilyMembersListViewContract.Action.NavigateToShareChildInvite -> {
            navigator.navigateToShareFromFamilyMemberList(action.bundle)
        }

        is FamilyMembersListViewContract.Action.ShowMessage -> message.send(action.message)
    }
}
