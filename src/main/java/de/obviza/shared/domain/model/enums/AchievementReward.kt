/*
 * Names six achievement reward kinds, such as dark mode, games and the leaderboard.
 */
package de.obviza.shared.domain.model.enums

enum class AchievementReward {
    FAVORITE_METRIC,
    DARK_MODE,
    DESIGN_CHANGE,
    AVATAR_COLOR_CHANGE,
    LEADERBOARD,
    GAMES,
}
