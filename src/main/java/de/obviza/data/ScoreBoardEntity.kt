/*
 * Holds one scoreboard row: an id, a game type and that game's score.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.GameType

data class ScoreBoardEntity(
    val id: Int,
    val game: GameType,
    val score: Long,
) {
    /**
     * Supplies the SQLDelight column adapters that map the Int id to a Long column and the
     * GameType to a String column.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
        val gameAdapter: ColumnAdapter<GameType, String>
    )
}
