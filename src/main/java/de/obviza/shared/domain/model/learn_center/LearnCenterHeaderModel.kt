/*
 * Pairs the leaderboard and favorite user metrics as one header value.
 */
package de.obviza.shared.domain.model.learn_center

data class LearnCenterHeaderModel(
    val leaderBoardMetric: LearnCenterUserMetricModel,
    val favoriteMetric: LearnCenterUserMetricModel,
)
