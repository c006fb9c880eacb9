/*
 * Sends an internal show-welcome-dialog intent with false to the view model, but only when no
 * school id is given.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

internal class ShowWelcomeEnabledChecker(
    private val schoolId: Int?,
    private val viewModel: LeaderboardViewModel
) {

    fun run() {
        if (schoolId == null) {
            viewModel.obtainIntent(LeaderboardViewContract.Intent.InternalShowWelcomeDialog(false))
        }
    }
}
