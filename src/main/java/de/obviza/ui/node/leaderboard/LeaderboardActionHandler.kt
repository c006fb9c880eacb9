/*
 * Performs one side effect per action. Back navigation and the two forward navigations go to the
 * navigator, carrying the action's bundle where it has one. Messages go to the message manager.
 */
package de.obviza.ui.node.leaderboard

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewContract.Action
import kotlinx.coroutines.CoroutineScope

/**
 * Routes the view model's one-off actions to the navigator or the message manager.
 */
internal class LeaderboardActionHandler(
    private val navigator: LeaderboardNavigatorDelegate,
    private val message: MessageManager,
) {

    /**
     * With no else branch, this when expression must be exhaustive, so a new Action subtype will
     * not compile until it gets a branch here.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope, action: Action) = when (action) {
        is Action.NavigateBack -> {
            navigator.popBackFromLeaderboard()
        }
        is Action.ShowMessage -> {
            message.send(action.message)
        }
        is Action.NavigateToSchoolSearch -> {
            navigator.navigateToLeaderboardSchoolSearchFromLeaderboard(action.bundle)
        }
        is Action.NavigateToShare -> {
            navigator.navigateToShareFromLeaderboard(action.bundle)
        }
    }

}
