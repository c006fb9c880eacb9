/*
 * Leaderboard time periods, each carrying an integer code rather than a string.
 */
package de.obviza.shared.domain.model.enums

enum class LeaderboardTimePeriod(val value: Int) {
    LAST_WEEK(-1),
    CURRENT_WEEK(0),
    ALL_TIME(1000)
}
