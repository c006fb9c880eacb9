/*
 * Turns each family member details action into one side effect: going back, showing a message, or
 * opening another screen through the root navigator.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_details.FamilyMemberDetailsViewContract
import de.obviza.ui.navigation.RootNodeNavigator

internal fun handleFamilyMemberDetailsAction(
    action: FamilyMemberDetailsViewContract.Action,
    navigator: RootNodeNavigator,
    message: MessageManager
) {
    // Every forward navigation passes the action's bundle to the navigator unchanged, NavigateBack
    // needs no payload, and ShowMessage goes to the message manager instead of the navigator.
    when (action) {
        is FamilyMemberDetailsViewContract.Action.NavigateBack -> {
            navigator.popBackFromFamilyMemberDetails()
        }
        is FamilyMemberDetailsViewContract.Action.ShowMessage -> {
            message.send(action.message)
        }
        is FamilyMemberDetailsViewContract.Action.NavigateToChildSettings -> {
            // NavigateToChildSettings leads to the parent settings route, so the action name and
            // the navigator method name differ here.
            navigator.navigateToParentSettingsFromFamilyMemberDetails(action.bundle)
        }
        is FamilyMemberDetailsViewContract.Action.NavigateToBasketSummary -> {
            navigator.navigateToBasketSummaryFromFamilyMemberDetails(action.bundle)
        }
        is FamilyMemberDetailsViewContract.Action.NavigateToChildReports -> {
            navigator.navigateToReportsFromFamilyMemberDetails(action.bundle)
        }
        is FamilyMemberDetailsViewContract.Action.NavigateToShopBooksSearch -> {
            navigator.navigateToShopBooksSearchFromFamilyMemberDetails(action.bundle)
        }
    }
}
