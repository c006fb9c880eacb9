/*
 * Navigation callbacks for the leaderboard: a pop back, opening school search with its bundle, a
 * pop back from school search, and sharing through a short-link bundle.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle

interface LeaderboardNavigatorDelegate {
    fun popBackFromLeaderboard()
    fun navigateToLeaderboardSchoolSearchFromLeaderboard(bundle: LeaderboardSchoolSearchDataBundle)
    fun popBackFromLeaderboardSchoolSearch()
    fun navigateToShareFromLeaderboard(bundle: DeeplinkShareShortLinkDataBundle)
}
