/*
 * Turns each search-word screen action into its UI side effect: navigation through the navigator
 * delegate, keyboard and focus changes, list scrolling, or a message. The when is used as an
 * expression, so the compiler requires a branch for every action type. Scrolling is launched in
 * the receiver scope rather than awaited, so this function returns before the scroll completes.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract
import de.obviza.ui.composable.SuspendableFocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The function's value is whatever the chosen branch yields, such as the Job from launch for
 * ResetScrollToTop, so callers get nothing useful from it.
 */
internal suspend fun CoroutineScope.handleInputSearchWordAction(
    action: InputSearchWordViewContract.Action,
    navigator: InputNavigatorDelegate,
    focusRequester: SuspendableFocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    message: MessageManager,
    listState: LazyListState
) = when (action) {

    is InputSearchWordViewContract.Action.NavigateBack ->
        navigator.popBackFromInputSearchWord()

    is InputSearchWordViewContract.Action.NavigateToCard ->
        navigator.navigateToInputCardSummaryFromInputSearchWord(action.bundle)

    is InputSearchWordViewContract.Action.ResetScrollToTop ->
        launch { listState.scrollToItem(index = 0) }

    is InputSearchWordViewContract.Action.ShowKeyboard -> {
        // Focus is requested before the keyboard is shown, so typed text goes to the focused
        // field.
        focusRequester.requestFocus()
        // keyboardController may be null; in that case only focus moves and no keyboard appears.
        keyboardController?.show()
    }
    is InputSearchWordViewContract.Action.HideKeyboard -> {
        // This runs in reverse order to ShowKeyboard: the keyboard is hidden first, then focus is
        // cleared. Passing true forces the clear even if the focused element would otherwise keep
        // focus.
        keyboardController?.hide()
        focusManager.clearFocus(true)
    }

    is InputSearchWordViewContract.Action.NavigateToSelectSubject ->
        navigator.navigateToInputSelectSubjectFromInputSearchWord(
            action.bundle
        )

    is InputSearchWordViewContract.Action.NavigateToBasketSummary ->
        navigator.navigateToBasketSummaryFromInputSearchWord(
            action.bundle
        )

    is InputSearchWordViewContract.Action.ShowMessage -> message.send(action.message)
}
