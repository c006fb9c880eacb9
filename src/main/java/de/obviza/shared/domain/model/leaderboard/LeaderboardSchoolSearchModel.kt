/*
 * One school search hit, with an Int id, unlike the String schoolId in
 * LeaderboardSchoolStatisticsModel.
 */
package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.TextRes

data class LeaderboardSchoolSearchModel(
    val schoolId: Int,
    val schoolName: String,
    val address: TextRes,
    val isMine: Boolean
)
