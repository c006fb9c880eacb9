/*
 * Turns each one-off action from the create-child-account view model into a call on the root
 * navigator or the message manager.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.viewmodel.settings.family.create_child_account.CreateChildAccountViewContract
import de.obviza.ui.navigation.RootNodeNavigator

internal fun handleCreateChildAccountAction(
    action: CreateChildAccountViewContract.Action,
    navigator: RootNodeNavigator,
    message: MessageManager,
) {
    // The when covers the three action types; a back step that carries a result hands the action's
    // bundle on to the navigator, and a message action forwards its message unchanged.
    when (action) {
        is CreateChildAccountViewContract.Action.NavigateBack -> navigator.popBackFromCreateChildAccount()
        is CreateChildAccountViewContract.Action.ShowMessage -> message.send(action.message)
        is CreateChildAccountViewContract.Action.NavigateBackWithResult -> navigator.popBackFromCreateChildAccountWithResult(action.bundle)
    }
}
