/*
 * Holds the star count, both game lists and the star-games lock flag.
 */
package de.obviza.shared.domain.model.games

data class GamesModel(
    val stars: Int,
    val starGames: List<GameItemModel>,
    val educationalGames: List<GameItemModel>,
    val areStarGamesLocked: Boolean
)
