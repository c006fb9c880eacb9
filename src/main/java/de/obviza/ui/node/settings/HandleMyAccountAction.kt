/*
 * Turns a My Account action into one call on the navigator, passing on the action's bundle where
 * it has one, or hands a ShowMessage text to the message manager; nothing is stored or returned.
 */
package de.obviza.ui.node.settings

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.viewmodel.settings.account.MyAccountViewContract
import de.obviza.ui.navigation.RootNodeNavigator

@Suppress("NestedBlockDepth")
fun handleMyAccountAction(
    action: MyAccountViewContract.Action,
    navigator: RootNodeNavigator,
    message: MessageManager
) {
    when (action) {
        is MyAccountViewContract.Action.NavigateBack -> {
            navigator.popBackFromMyAccount()
        }

        is MyAccountViewContract.Action.NavigateToProfile -> {
            navigator.navigateToProfileFromMyAccount(bundle = action.bundle)
        }

        is MyAccountViewContract.Action.NavigateToChangeEmail -> {
            navigator.navigateToMyEmailListFromMyAccount(bundle = action.bundle)
        }

        is MyAccountViewContract.Action.NavigateToLogout -> {
            // Logout is handled by opening the onboarding user list with the action's bundle.
            navigator.navigateToOnboardingUserListFromMyAccount(bundle = action.bundle)
        }
        is MyAccountViewContract.Action.ShowMessage -> {
            message.send(action.message)
        }
    }
}
