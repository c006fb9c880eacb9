/*
 * Display state for a ranked list and the user's own rank entry, with an optional total user count
 * and optional school name.
 */
package de.obviza.shared.presentation.model.leaderboard

data class LeaderboardUi(
    val items: List<LeaderboardRankUi>,
    val totalUsersCount: Int?,
    val scoreResetTime: String,
    val schoolName: String?,
    val userItem: LeaderboardRankUi
)
