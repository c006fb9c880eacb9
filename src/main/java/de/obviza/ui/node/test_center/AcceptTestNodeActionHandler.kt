/*
 * Turns each one-off action from the accept-test view model into a single side effect: one of
 * three navigator delegate calls, or a message sent through the message manager. The when is the
 * function's expression body, so it must cover every Action case, and any new Action type needs a
 * branch here.
 */
package de.obviza.ui.node.test_center

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.AcceptTestNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.accept_test.AcceptTestViewContract

// handles one-off actions emitted by the view model
internal suspend fun AcceptTestNodeActionHandler(
    action: AcceptTestViewContract.Action,
    navigatorDelegate: AcceptTestNavigatorDelegate,
    messageManager: MessageManager,
) = when (action) {
    is AcceptTestViewContract.Action.NavigateToBasketSummary -> {
        // Both navigation branches hand the action's bundle to the delegate unchanged.
        navigatorDelegate.navigateToBasketSummaryFromAcceptTest(
            bundle = action.bundle,
        )
    }
    is AcceptTestViewContract.Action.NavigateToSummary -> {
        navigatorDelegate.navigateToSummaryFromAcceptTest(action.bundle)
    }
    // This case is matched by equality rather than with is, and it carries no data to pass on.
    AcceptTestViewContract.Action.NavigateBack -> {
        navigatorDelegate.popBackFromAcceptTest()
    }
    is AcceptTestViewContract.Action.ShowMessage -> {
        messageManager.send(
            message = action.message,
        )
    }
}
