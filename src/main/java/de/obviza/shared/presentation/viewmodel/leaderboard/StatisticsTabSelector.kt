/*
 * Switches the active statistics tab. Picking the tab that is already active does nothing.
 * Otherwise, once the data store accepts the selection, the state is set to loading with the new
 * tab, and then statistics page 0 is requested.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.domain.model.leaderboard.LeaderboardTab

internal class StatisticsTabSelector(
    private val tab: LeaderboardTab,
    private val viewModel: LeaderboardViewModel
) {

    suspend fun select() {
        if(tab == viewModel.state.activeStatisticsTab) return
        viewModel.leaderboardDataStore.selectStatisticsTabItem(tab)
            .onSuccess {
                viewModel.updateState {
                    copy(loading = true, activeStatisticsTab = tab)
                }
                viewModel.obtainIntent(LeaderboardViewContract.Intent.LoadStatisticsPage(0))
            }
    }

}
