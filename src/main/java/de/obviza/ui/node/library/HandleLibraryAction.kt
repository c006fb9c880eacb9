package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.library.LibraryViewContract.Action
import de.obviza.ui.composable.SuspendableFocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handler the [action] received by LibraryNode.
 *
 * @param action The received action.
 * @param navigator The app navigation.
 * @param message The message UI Manager.
 * @param keyboardController The software keyboard controller.
 * @param focusManager The focus manager.
 * @param focusRequester The suspendable focus requester.
 * @param listState The lazy list state to scroll.
 */
internal suspend fun CoroutineScope.handleLibraryAction(
    action: Action,
    navigator: LibraryNavigatorDelegate,
    message: MessageManager,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    focusRequester: SuspendableFocusRequester,
    listState: LazyListState,
) = when (action) {
    is Action.NavigateBack -> navigator.popBackFromLibrary()
    is Action.ResetScrollToTop -> launch { scrollLibraryToTop(listState) }
    is Action.ShowMessage -> message.send(action.message)
    is Action.NavigateToCard -> navigator.navigateToInputCardSummaryFromLibrary(action.bundle)
    is Action.NavigateToSelectUnit -> navigator.navigateToInputSelectUnitFromLibrary(action.bundle)
    is Action.NavigateToSelectSubject -> navigator.navigateToInputSelectSubjectFromLibrary(action.bundle)
    is Action.NavigateToSelectUnitWithResult -> navigator.navigateToInputSelectUnitFromLibrary(action.bundle)

    is Action.HideKeyboard -> {
        // With a null controller, hiding is skipped but focus is still cleared below.
        keyboardController?.hide()
        // Passing true forces focus to clear even where the focused element would otherwise keep
        // it.
        focusManager.clearFocus(true)
    }

    is Action.ShowKeyboard -> {
        // Focus is requested first so the keyboard opens for the focused field. A null controller
        // skips only the show call.
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
