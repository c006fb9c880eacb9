/*
 * Carries out one search-word action. Navigation actions go to the delegate, keyboard and focus
 * changes go to the controllers passed in, a scroll reset goes to the list state and messages go
 * to the message manager. The function is suspend because LazyListState.scrollToItem suspends.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.search_word.InputSearchWordViewContract.Action
import de.obviza.ui.composable.SuspendableFocusRequester

/**
 * Maps each search-word action to a navigator call, a keyboard/focus change, a scroll or a message.
 */
internal suspend fun InputNavigatorDelegate.inputSearchActions(
    action: Action,
    focusRequester: SuspendableFocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    message: MessageManager,
    listState: LazyListState,
) {
    when (action) {
        is Action.NavigateToCard -> navigateToInputCardSummaryFromInputSearchWord(action.bundle)
        is Action.NavigateToSelectSubject -> navigateToInputSelectSubjectFromInputSearchWord(action.bundle)
        is Action.NavigateBack -> popBackFromInputSearchWord()
        is Action.NavigateToBasketSummary -> navigateToBasketSummaryFromInputSearchWord(action.bundle)
        is Action.HideKeyboard -> {
            // keyboardController may be null; then only the focus is cleared.
            keyboardController?.hide()
            focusManager.clearFocus()
        }
        is Action.ShowKeyboard -> {
            // Focus is requested before the keyboard is shown, so a field already holds focus when
            // the keyboard opens; with a null controller only the focus moves.
            focusRequester.requestFocus()
            keyboardController?.show()
        }
        is Action.ResetScrollToTop -> listState.scrollToItem(0)
        is Action.ShowMessage -> message.send(action.message)
    }
}
