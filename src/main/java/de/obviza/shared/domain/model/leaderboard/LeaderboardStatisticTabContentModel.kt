/*
 * Gathers one tab's content: lists of user and school statistics, plus two nullable single entries
 * that a tab may lack.
 */
package de.obviza.shared.domain.model.leaderboard

data class LeaderboardStatisticTabContentModel(
    val tab: LeaderboardTab,
    val usersStatistics: List<LeaderboardUserStatisticsModel>,
    val schoolsStatistics: List<LeaderboardSchoolStatisticsModel>,
    val personalUserStatistics: LeaderboardUserStatisticsModel?,
    val mySchoolStatistics: LeaderboardSchoolStatisticsModel?
)
