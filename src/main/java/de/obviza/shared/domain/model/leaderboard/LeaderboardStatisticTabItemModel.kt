package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Model class for the tabs available for the user to see the statistics.
 */
data class LeaderboardStatisticTabItemModel(
    /** Icon for the tab */
    val icon: ImageRes,
    /** Title for the tab */
    val title: TextRes,
    /** corresponding tab */
    val tab: LeaderboardTab,
    /** flag to check if it is school statistics or not */
    val isSchoolStatistics: Boolean
)
