/*
 * Records from one flag whether the first statistics page has loaded. True marks it loaded, false
 * marks it still loading, and both set the general loading flag to false.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

internal class InitialStatisticsPageLoader(
    private val viewModel: LeaderboardViewModel
) {
    fun load(value: Boolean) {
        viewModel.updateState {
            copy(
                loading = false,
                isStatisticsLoading = !value,
                isStatisticsLoaded = value
            )
        }
    }
}
