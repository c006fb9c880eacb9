package de.obviza.shared.presentation.viewmodel.leaderboard

import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel

import kotlinx.coroutines.flow.FlowCollector

internal class StatisticsListCollector(
    private val viewModel: LeaderboardViewModel
) : FlowCollector<LeaderboardStatisticTabContentModel> {

    override suspend fun emit(value: LeaderboardStatisticTabContentModel) {
        // The find-your-school button shows only when both personal and school statistics are null
        // and the user is not a parent.
        viewModel.updateState {
            copy(
                tabContent = value,
                showSchoolSearchButton = value.personalUserStatistics == null && value.mySchoolStatistics == null && !viewModel.state.isUserParent,
            )
        }
    }
}
