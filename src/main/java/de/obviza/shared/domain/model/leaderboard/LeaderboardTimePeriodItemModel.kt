package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.TextRes

/**
 * Each direction has its own flag, so both, one or neither can be allowed; text may be null.
 */
class LeaderboardTimePeriodItemModel(
    /** Title for the leaderboard */
    val title: TextRes,
    /** Stores information like interval start and end date */
    val text: TextRes?,
    /** If set to true, the user can go backwards, if the time period is available */
    val canGoBack: Boolean,
    /** If set to true, the user can move forward, if the time period is available */
    val canMoveForward: Boolean
)
