/*
 * Turns each dictionary view action into a one-off UI effect: a navigator call, a focus or
 * keyboard change, a message, or a list scroll. The caller supplies the Compose handles (list
 * state, focus requester, keyboard controller, focus manager) and a coroutine scope, so the
 * function keeps no state of its own between actions.
 */
package de.obviza.ui.node.dictionary

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.dictionary.DictionaryViewContract
import de.obviza.ui.composable.SuspendableFocusRequester

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles an event and updates the UI accordingly.
 */
internal suspend fun handleContentAction(
    scope: CoroutineScope,
    action: DictionaryViewContract.Action,
    navigator: DictionaryNavigatorDelegate,
    focusRequester: SuspendableFocusRequester,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    localMessage: MessageManager,
    suggestionsListState: LazyListState
) {
    when (action) {
        is DictionaryViewContract.Action.ResetScrollToTop -> {
            // The scroll is launched in the given scope rather than run inline, so the handler
            // returns before the list has finished scrolling back to the first item.
            scope.launch {
                suggestionsListState.scrollToItem(0)
            }
        }
        is DictionaryViewContract.Action.NavigateToInput -> {
            navigator.navigateToInputSelectSubjectFromDictionary(action.bundle)
        }
        is DictionaryViewContract.Action.NavigateToPackagesAndPrices -> {
            navigator.navigateToPackagesAndPricesFromDictionary(action.bundle)
        }
        is DictionaryViewContract.Action.NavigateBack -> {
            navigator.popBackFromDictionary()
        }
        is DictionaryViewContract.Action.ShowKeyboard -> {
            // Focus is requested first so the keyboard opened next has a field to type into; if
            // keyboardController is null, only the focus changes.
            focusRequester.requestFocus()
            keyboardController?.show()
        }
        is DictionaryViewContract.Action.HideKeyboard -> {
            // The keyboard is hidden before focus is cleared; passing true forces the clear even
            // if the focused element would otherwise keep focus.
            keyboardController?.hide()
            focusManager.clearFocus(true)
        }
        is DictionaryViewContract.Action.NavigateBackWithResult -> {
            navigator.popBackFromDictionaryWithResult(action.resultDataBundle)
        }
        is DictionaryViewContract.Action.NavigateToSubject -> {
            // This makes the same navigator call as NavigateToInput, so both actions open subject
            // selection with the action's bundle.
            navigator.navigateToInputSelectSubjectFromDictionary(action.bundle)
        }
        is DictionaryViewContract.Action.ShowMessage -> {
            localMessage.send(action.message)
        }
        is DictionaryViewContract.Action.NavigateToHome -> {
            navigator.popBackFromDictionaryToHome()
        }
    }
}
