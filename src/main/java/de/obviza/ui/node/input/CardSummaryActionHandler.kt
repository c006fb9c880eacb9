/*
 * Sends each card summary action to either the message manager or the input navigator. ShowMessage
 * is passed to the message sender, and each other action maps to one navigator call from the card
 * summary screen, with the action's bundle passed where it has one.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract.Action

import kotlinx.coroutines.CoroutineScope

/**
 * Implements the suspending (CoroutineScope, Action) function type directly, so an instance can be
 * passed as a plain action handler.
 */
internal class CardSummaryActionHandler(
    private val message: MessageManager,
    private val navigator: InputNavigatorDelegate,
) : suspend (CoroutineScope, Action) -> Unit {
    @Suppress("DuplicatedCode")
    override suspend fun invoke(scope: CoroutineScope, action: Action) {
        when (action) {
            is Action.ShowMessage -> message.send(action.message)

            is Action.NavigateBack -> navigator.popBackFromInputCardSummary()

            is Action.NavigateToEditCard -> navigator.navigateToInputEditCardFromInputCardSummary(action.bundle)

            is Action.NavigateToSelectUnit -> navigator
                .navigateToInputSelectUnitFromInputCardSummary(action.bundle)

            is Action.NavigateToNextCard -> navigator
                .navigateToNextInputEditCardFromInputCardSummary(action.bundle)

            is Action.NavigateToDictionary -> navigator
                .navigateToDictionaryFromInputCardSummary(action.bundle)
        }
    }
}
