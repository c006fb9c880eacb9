/*
 * Collects general statistics from a flow into the leaderboard state. Each emitted value replaces
 * generalStatistics and sets loading to false, so a loading state set earlier ends with the first
 * value.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel

import kotlinx.coroutines.flow.FlowCollector

internal class GeneralStatisticsCollector(
    private val viewModel: LeaderboardViewModel
) : FlowCollector<LeaderboardGeneralStatisticsDataModel> {

    override suspend fun emit(value: LeaderboardGeneralStatisticsDataModel) {
        viewModel.updateState { copy(loading = false, generalStatistics = value) }
    }
}
