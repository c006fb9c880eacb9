/*
 * Turns each action from the reports main view contract into a side effect: navigating through the
 * navigator delegate, moving the pager, or sending a message. It is a suspend function because
 * scrollToPage on the pager state suspends, so it has to be called from a coroutine.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewContract

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun handleReportsAction(
    action: ReportsMainViewContract.Action,
    navigator: ReportsNavigatorDelegate,
    pagerState: PagerState,
    message: MessageManager
) {
    // The when covers each listed action once. SelectTabItem jumps straight to action.index with
    // scrollToPage, with no animation. Bundles are handed to the navigator unchanged.
    when (action) {
        is ReportsMainViewContract.Action.NavigateBack -> navigator.popBackFromReports()
        is ReportsMainViewContract.Action.SelectTabItem -> pagerState.scrollToPage(action.index)
        is ReportsMainViewContract.Action.NavigateToShare -> navigator.navigateToShareFromReports(action.bundle)
        is ReportsMainViewContract.Action.NavigateToPackagesAndPrices -> navigator.navigateToPackagesAndPricesFromReports(action.bundle)
        is ReportsMainViewContract.Action.ShowMessage -> message.send(action.message)
    }
}
