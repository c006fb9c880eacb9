/*
 * Wraps a LeaderboardNavigatorDelegate for the leaderboard and its school-search screen. Each call
 * reaches the wrapped delegate first, then either the coordinator's stack or, for sharing, the
 * IntentProvider.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class LeaderboardNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: LeaderboardNavigatorDelegate,

    private val intentProvider: IntentProvider,
) : LeaderboardNavigatorDelegate {

    override fun popBackFromLeaderboard() {
        delegate.popBackFromLeaderboard()
        coordinator.popBack(LeaderboardDataBundle::class)
    }

    override fun navigateToLeaderboardSchoolSearchFromLeaderboard(bundle: LeaderboardSchoolSearchDataBundle) {
        delegate.navigateToLeaderboardSchoolSearchFromLeaderboard(bundle)
        coordinator.route(bundle)
    }

    /**
     * Sharing leaves the coordinator untouched: the bundle goes to
     * IntentProvider.shareDeeplinkBundle, the same call the learn center uses for its GDPR share.
     */
    override fun navigateToShareFromLeaderboard(bundle: DeeplinkShareShortLinkDataBundle) {
        delegate.navigateToShareFromLeaderboard(bundle)
        intentProvider.shareDeeplinkBundle(bundle)
    }

    /**
     * Keyed by LeaderboardSchoolSearchDataBundle::class rather than LeaderboardDataBundle,
     * matching the type routed when the search screen is opened.
     */
    override fun popBackFromLeaderboardSchoolSearch() {
        delegate.popBackFromLeaderboardSchoolSearch()
        coordinator.popBack(LeaderboardSchoolSearchDataBundle::class)
    }
}
