/*
 * Reads and updates per-game score lists through the generated scoreboard queries, where most
 * reads separate time-based boards from other boards using the isTimeScoreBoard flag.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.db.content.ContentDb
import de.obviza.shared.domain.model.enums.GameType

class ScoreBoardDao(contentDb: ContentDb) {

    private val queries = contentDb.scoreBoardQueries

    fun getScoreboardForGame(
        game: GameType,
        isTimeScoreBoard: Boolean
    ): List<Long> = queries.selectScoreboardForGame(game, isTimeScoreBoard).executeAsList()

    /**
     * Returns 0 when the board has no score yet, whereas getScorePosition returns null when it
     * finds no position.
     */
    fun getHighScore(game: GameType, isTimeScoreBoard: Boolean): Long =
        queries.selectHighScore(game, isTimeScoreBoard).executeAsOneOrNull() ?: 0

    fun getLastScore(game: GameType): Long =
        queries.selectLastScore(game).executeAsOneOrNull() ?: 0

    /**
     * The query takes score last, after the game and the board flag.
     */
    fun getScorePosition(score: Long, game: GameType, isTimeScoreBoard: Boolean): Long? =
        queries.selectScorePosition(game, isTimeScoreBoard, score).executeAsOneOrNull()

    fun deleteSmallestScore(game: GameType, isTimeScoreBoard: Boolean) = queries.deleteSmallestScore(game, isTimeScoreBoard)

    fun getRecordsCount(game: GameType): Int =
        queries.selectRecordsCount(game).executeAsOne().toInt()

    /**
     * The score is stored with only the game and no board flag.
     */
    fun saveNewScore(game: GameType, score: Long) = queries.storeNewScore(game, score)
}
