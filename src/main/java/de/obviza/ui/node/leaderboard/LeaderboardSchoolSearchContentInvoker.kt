/*
 * Holds each value that LeaderboardSchoolSearchNode.content needs as a field, so the whole screen
 * content can be called again later as a plain two-argument function. The constructor captures the
 * node, the list and search state, the four dialog bundles, the callbacks and three Int values
 * once. Each invoke then hands all of them back to content unchanged, along with the composer and
 * integer it receives at call time.
 */
package de.obviza.ui.node.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract
import de.obviza.ui.composable.SuspendableFocusRequester

// Re-invokes the search screen content with the captured state and callbacks
class LeaderboardSchoolSearchContentInvoker(
    private val node: LeaderboardSchoolSearchNode,
    private val isSearching: Boolean,
    private val listState: LazyListState,
    private val focusRequester: SuspendableFocusRequester,
    private val query: String,
    private val schools: List<*>,
    private val showEmptyState: Boolean,
    private val isLoadingMore: Boolean,
    private val schoolSelectionDialog: LeaderboardSchoolSearchViewContract.SchoolSelectionDialogBundle,
    private val alreadyInSchoolDialog: LeaderboardSchoolSearchViewContract.AlreadyInSchoolDialogBundle,
    private val schoolInvitationDialog: LeaderboardSchoolSearchViewContract.SchoolInvitationDialogBundle,
    private val blockingLoadingDialog: LeaderboardSchoolSearchViewContract.BlockingLoadingDialogBundle,
    private val onBack: () -> Unit,
    private val onQueryChange: (String) -> Unit,
    private val onSchoolClick: Function1<*, *>,
    private val onSchoolAction: Function2<*, *, *>,
    private val onInvite: (String, String) -> Unit,
    private val onRetry: () -> Unit,
    private val onDismissSelection: () -> Unit,
    private val onDismissAlreadyInSchool: () -> Unit,
    private val onDismissInvitation: () -> Unit,
    private val onConfirmInvitation: () -> Unit,
    private val onDismissLoading: () -> Unit,
    private val onClear: () -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The two untyped parameters are cast to Composer and Int before the call, so any other
     * argument types end in a cast exception rather than a call; content's result is returned as
     * is. The argument order must match content's parameter list exactly, because many neighbours
     * share a type (the () -> Unit callbacks, the Boolean flags, the three Int values), and a swap
     * among them would still compile.
     */
    override fun invoke(composer: Any?, p1: Any?): Any? = LeaderboardSchoolSearchNode.content(
        node,
        isSearching,
        listState,
        focusRequester,
        query,
        schools,
        showEmptyState,
        isLoadingMore,
        schoolSelectionDialog,
        alreadyInSchoolDialog,
        schoolInvitationDialog,
        blockingLoadingDialog,
        onBack,
        onQueryChange,
        onSchoolClick,
        onSchoolAction,
        onInvite,
        onRetry,
        onDismissSelection,
        onDismissAlreadyInSchool,
        onDismissInvitation,
        onConfirmInvitation,
        onDismissLoading,
        onClear,
        changed,
        changed1,
        changed2,
        composer as Composer,
        p1 as Int
    )
}
