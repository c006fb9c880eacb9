/*
 * Copies each list of statistics tab headers emitted by a flow into the leaderboard state's
 * tabHeaders, replacing the previous list.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel

import kotlinx.coroutines.flow.FlowCollector

internal class StatisticsTabsCollector(
    private val viewModel: LeaderboardViewModel
) : FlowCollector<List<LeaderboardStatisticTabItemModel>> {
    override suspend fun emit(value: List<LeaderboardStatisticTabItemModel>) {
        viewModel.updateState { copy(tabHeaders = value) }
    }
}
