/*
 * Carries a LeaderboardTab together with optional school and referral identifiers, any of which
 * may be null, as one DataBundle value.
 */
package de.obviza.shared.domain.model.leaderboard.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab

data class LeaderboardDataBundle(
    val tab: LeaderboardTab,
    val schoolId: Int?,
    val schoolName: String?,
    val referralId: Int?,
) : DataBundle()
