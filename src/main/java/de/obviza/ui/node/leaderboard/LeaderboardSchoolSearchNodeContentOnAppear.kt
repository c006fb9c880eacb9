/*
 * Asks the view model to load the screen's data when it appears, using values taken from the node.
 */
package de.obviza.ui.node.leaderboard

import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewContract
import de.obviza.shared.presentation.viewmodel.leaderboard.school_search.LeaderboardSchoolSearchViewModel

// Wrapper for OnAppear section
class LeaderboardSchoolSearchNodeContentOnAppear(
    private val viewModel: LeaderboardSchoolSearchViewModel,
    private val node: LeaderboardSchoolSearchNode
) {
    suspend operator fun invoke() {
        // The node's schoolId, schoolName and referralId are passed positionally, so their order
        // must match the LoadAllData constructor.
        viewModel.obtainIntent(
            LeaderboardSchoolSearchViewContract.Intent.LoadAllData(
                node.schoolId, node.schoolName, node.referralId
            )
        )
    }
}
