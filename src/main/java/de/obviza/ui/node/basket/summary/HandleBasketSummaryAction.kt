/*
 * Turns each basket summary view action into one navigator step or one message. The steps are
 * leaving the screen, returning with or without a purchase result, and opening the AGB screen,
 * while a message is handed to the MessageManager.
 */
package de.obviza.ui.node.basket.summary

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.BasketSummaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.basket.summary.BasketSummaryViewContract

internal fun BasketSummaryNavigatorDelegate.handleBasketSummaryAction(
    message: MessageManager,
    action: BasketSummaryViewContract.Action
) {
    when (action) {
        is BasketSummaryViewContract.Action.NavigateBack -> popBackFromBasketSummary()
        is BasketSummaryViewContract.Action.OnPurchaseSuccessfulWithResult -> {
            // A successful purchase with a result pops back and carries the action's bundle.
            // Without a result, it returns to home instead.
            popBackFromBasketSummaryWithResult(bundle = action.bundle)
        }
        is BasketSummaryViewContract.Action.OnPurchaseSuccessfulWithNoResult -> {
            popBackToHomeFromBasketSummaryWithNoResult()
        }
        is BasketSummaryViewContract.Action.NavigateToAGB -> {
            // The action's bundle is passed to the AGB navigation unchanged.
            navigateToOnboardingAGBFromBasketSummary(bundle = action.bundle)
        }
        is BasketSummaryViewContract.Action.ShowMessage -> {
            message.send(action.message)
        }
    }
}
