/*
 * Turns each action from the school-search view model into a UI side effect: back navigation, a
 * user message, showing the keyboard, or scrolling the result list to the top. It holds the
 * screen's navigator, focus requester, keyboard controller, message manager and list state.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.SoftwareKeyboardController
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract
import de.obviza.ui.composable.SuspendableFocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Wrapper for handling actions from the ViewModel
class LeaderboardSchoolSearchNodeContentActionHandler(
    private val navigator: LeaderboardNavigatorDelegate,
    private val focusRequester: SuspendableFocusRequester,
    private val keyboardController: SoftwareKeyboardController?,
    private val message: MessageManager,
    private val listState: LazyListState
) {
    /**
     * The scroll case is launched in the given scope rather than awaited, so invoke can return
     * before the list has reached item 0.
     */
    suspend operator fun invoke(scope: CoroutineScope, action: LeaderboardSchoolSearchViewContract.Action) {
        when (action) {
            is LeaderboardSchoolSearchViewContract.Action.NavigateBack ->
                navigator.popBackFromLeaderboardSchoolSearch()

            is LeaderboardSchoolSearchViewContract.Action.ShowMessage ->
                message.send(action.message)

            is LeaderboardSchoolSearchViewContract.Action.ShowKeyboard -> {
                // Focus is requested before the keyboard is shown; a null controller skips only
                // the keyboard step, while focus still moves.
                focusRequester.requestFocus()
                keyboardController?.show()
            }

            is LeaderboardSchoolSearchViewContract.Action.ResetScrollToTop ->
                scope.launch { listState.scrollToItem(index = 0) }
        }
    }
}
