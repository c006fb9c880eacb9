/*
 * Holds the same optional school and referral identifiers as a DataBundle, but without a tab.
 */
package de.obviza.shared.domain.model.leaderboard.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class LeaderboardSchoolSearchDataBundle(
    val schoolId: Int?,
    val schoolName: String?,
    val referralId: Int?,
) : DataBundle()
