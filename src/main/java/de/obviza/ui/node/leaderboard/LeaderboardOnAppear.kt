package de.obviza.ui.node.leaderboard

import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewContract
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Requests all leaderboard data for the node's tab, school and referral once the content appears.
 */
internal class LeaderboardOnAppear(
    private val viewModel: LeaderboardViewModel,
    private val node: LeaderboardNode,
) {

    /**
     * Each call sends another LoadAllData intent.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        // Tab, school id, school name and referral id are read from the node at call time, in this
        // order.
        viewModel.obtainIntent(
            LeaderboardViewContract.Intent.LoadAllData(
                node.tab,
                node.schoolId,
                node.schoolName,
                node.referralId,
            )
        )
    }

}
