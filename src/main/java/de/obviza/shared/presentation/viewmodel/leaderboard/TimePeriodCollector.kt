/*
 * Collects time periods from a flow and stores each emitted value as timePeriod in the leaderboard
 * state.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel

import kotlinx.coroutines.flow.FlowCollector

internal class TimePeriodCollector(
    private val viewModel: LeaderboardViewModel
) : FlowCollector<LeaderboardTimePeriodItemModel> {
    override suspend fun emit(value: LeaderboardTimePeriodItemModel) {
        viewModel.updateState { copy(timePeriod = value) }
    }
}
