/*
 * Bundles tile moves, a score held as HTML source, a move count and a finished flag into one
 * immutable value.
 */
package de.obviza.shared.domain.model.games.game_2048

import b13.proto.domain.model.game.GridTileMoveModel
import de.obviza.shared.domain.model.common.HtmlSource

data class Game2048StateModel(
    val gridTileMoves: List<GridTileMoveModel>,
    val score: HtmlSource,
    val moveCount: Int,
    val hasFinished: Boolean
)
