/*
 * Sends the pager's current page to the view model as a SwipeToTabItem intent, so the selected tab
 * in the model follows a swipe on the pager.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewContract
import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewModel

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun swipeToCurrentPage(
    viewModel: ReportsMainViewModel,
    pagerState: PagerState
) {
    // currentPage is read once, when the call is made, so each later page change needs another
    // call before the model sees it.
    viewModel.obtainIntent(
        ReportsMainViewContract.Intent.SwipeToTabItem(pagerState.currentPage)
    )
}
