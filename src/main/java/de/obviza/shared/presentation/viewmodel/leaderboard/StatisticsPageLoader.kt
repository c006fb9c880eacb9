/*
 * Sets the statistics loaded and loading flags as opposites from one flag, and sets the general
 * loading flag to false.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

internal class StatisticsPageLoader(
    private val viewModel: LeaderboardViewModel
) {

    fun load(value: Boolean) {
        viewModel.updateState { copy(loading = false, isStatisticsLoaded = value, isStatisticsLoading = !value) }
    }
}
