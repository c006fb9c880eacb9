/*
 * Turns each memorizing view action into a single effect. Three actions become navigator calls and
 * one sends a message.
 */
package de.obviza.ui.node.practice.memorizing

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.practice.memorize.MemorizingViewContract

/**
 * Navigation actions that carry a bundle hand that bundle to the navigator unchanged.
 */
public fun handleAction(
    action: MemorizingViewContract.Action,
    navigator: MemorizingNavigatorDelegate,
    localMessage: MessageManager,
) {
    when (action) {
        is MemorizingViewContract.Action.NavigateBack -> navigator.popToIntermediateFromMemorizing()
        is MemorizingViewContract.Action.NavigateToPracticeSummary -> navigator.navigateToPracticeSummaryFromMemorizing(
            action.bundle
        )

        is MemorizingViewContract.Action.NavigateToPractice -> navigator.navigateToPracticeFromMemorizing(
            action.bundle
        )

        is MemorizingViewContract.Action.ShowMessage -> {
            // Messages go to the supplied MessageManager rather than through the navigator.
            localMessage.send(action.message)
        }
    }
}
