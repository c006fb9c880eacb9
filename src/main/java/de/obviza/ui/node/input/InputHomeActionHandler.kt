/*
 * Maps each InputHomeViewContract action to one side effect. The three navigation actions forward
 * their bundle to the matching InputNavigatorDelegate route from input home, and ShowMessage
 * passes its message to MessageManager.send.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.home.InputHomeViewContract

/**
 * The when has no else branch, so as an expression it must stay exhaustive, and a new Action
 * subtype won't compile until it gets a branch here.
 */
internal fun handleInputHomeAction(
    action: InputHomeViewContract.Action,
    navigator: InputNavigatorDelegate,
    message: MessageManager
) = when (action) {
    is InputHomeViewContract.Action.NavigateToSelectUnit -> navigator.navigateToInputSelectUnitFromInputHome(
        action.bundle
    )
    is InputHomeViewContract.Action.NavigateToInputSearchWord -> navigator.navigateToInputSearchWordFromInputHome(
        action.bundle
    )
    is InputHomeViewContract.Action.NavigateToBasketSummary -> navigator.navigateToBasketSummaryFromInputHome(
        action.bundle
    )
    is InputHomeViewContract.Action.ShowMessage -> message.send(action.message)
}
