/*
 * Turns one-shot activation actions into UI side effects: screen changes through the navigator
 * delegate, messages through the message manager, list scrolling, and keyboard and focus changes.
 * The caller supplies the scope, list state and focus objects, so this function keeps no state of
 * its own.
 */
package de.obviza.ui.node.activation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ActivationNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewContract
import de.obviza.ui.composable.SuspendableFocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The scroll reset is launched in the given scope rather than awaited, so this call can return
 * before the list has reached the first item.
 */
internal suspend fun handleActivationAction(
    scope: CoroutineScope,
    action: ActivationViewContract.Action,
    navigator: ActivationNavigatorDelegate,
    messageManager: MessageManager,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    focusRequester: SuspendableFocusRequester,
    listState: LazyListState
) {
    // Both navigation branches pass the action's bundle to the navigator unchanged.
    when (action) {
        is ActivationViewContract.Action.NavigateBack -> navigator.popBackFromActivation()
        is ActivationViewContract.Action.NavigateToSelectUnit ->
            navigator.navigateToSelectUnitFromActivation(action.bundle)

        is ActivationViewContract.Action.NavigateToSummary ->
            navigator.navigateToSummaryFromActivation(action.bundle)

        is ActivationViewContract.Action.ResetScrollToTop ->
            scope.launch { listState.scrollToItem(0) }

        is ActivationViewContract.Action.ShowMessage -> messageManager.send(action.message)
        is ActivationViewContract.Action.HideKeyboard -> {
            // The controller may be null; the hide is then skipped, but focus is still cleared.
            keyboardController?.hide()
            // Passing true forces focus to be cleared even if the focused element would otherwise
            // keep it.
            focusManager.clearFocus(true)
        }

        is ActivationViewContract.Action.ShowKeyboard -> {
            // Focus is requested before the keyboard is shown so that a focused input is there to
            // receive the typing.
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }
}
