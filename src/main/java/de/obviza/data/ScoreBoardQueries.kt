/*
 * Wraps the scoreBoardEntity table in typed reads and writes. Each select method returns a Query
 * whose execute binds the game (encoded through the adapter) plus any flags, and runs fixed SQL;
 * each Query registers its listeners on that table name. storeNewScore and deleteSmallestScore
 * change the table and then notify the same table name, so every live Query from this class is
 * told to re-run. isTimeScoreBoard flips the ranking throughout: true ranks lower scores first,
 * false ranks higher scores first.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.GameType

/**
 * The adapter is used only for its gameAdapter, which turns a GameType into the string stored in
 * the game column.
 */
public class ScoreBoardQueries(
  driver: SqlDriver,
  private val scoreBoardEntityAdapter: ScoreBoardEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Yields up to three scores, best first. Unlike the other selects, this SQL does not wrap score
   * in ifnull, so a NULL score makes the !! throw.
   */
  public fun selectScoreboardForGame(gameId: GameType, isTimeScoreBoard: Boolean): Query<Long> =
      SelectScoreboardForGameQuery(gameId, isTimeScoreBoard) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Yields one row with the best score, or no row when the game has no entries.
   */
  public fun selectHighScore(gameId: GameType, isTimeScoreBoard: Boolean): Query<Long> =
      SelectHighScoreQuery(gameId, isTimeScoreBoard) { cursor ->
    cursor.getLong(0)!!
  }

  public fun selectLastScore(gameId: GameType): Query<Long> = SelectLastScoreQuery(gameId) { cursor
    ->
    cursor.getLong(0)!!
  }

  /**
   * COUNT always returns exactly one row, so a game without entries yields 0 rather than no row.
   */
  public fun selectRecordsCount(gameId: GameType): Query<Long> = SelectRecordsCountQuery(gameId) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Yields the 1-based rank of a stored score. For example, on a non-time board holding 50, 30, 30
   * and 10, score 30 counts every row scoring at least 30, giving 3. Tied scores therefore share
   * the last rank of their tie, and a score that matches no stored row yields no row.
   */
  public fun selectScorePosition(
    gameId: GameType,
    isTimeScoreBoard: Boolean,
    score: Long,
  ): Query<Long> = SelectScorePositionQuery(gameId, isTimeScoreBoard, score) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The notification comes after the insert, so re-running queries read a table that already holds
   * the new row.
   */
  public fun storeNewScore(game: GameType, score: Long) {
    driver.execute(-1_105_308_409,
        """INSERT INTO scoreBoardEntity (game, score) VALUES(?, ?)""", 2) {
          bindString(0, scoreBoardEntityAdapter.gameAdapter.encode(game))
          bindLong(1, score)
        }
    notifyQueries(-1_105_308_409) { emit -> emit("scoreBoardEntity") }
  }

  /**
   * Removes the single worst entry of the game. A time board drops its largest score and any other
   * board drops its smallest. An empty game deletes nothing, and among tied rows the ORDER BY does
   * not fix which one goes.
   */
  public fun deleteSmallestScore(gameId: GameType, isTimeScoreBoard: Boolean) {
    driver.execute(-9_590_788, """DELETE FROM scoreBoardEntity
      |  WHERE id IN (
      |    SELECT id FROM scoreBoardEntity
      |      WHERE game = ?
      |      ORDER BY
      |        CASE WHEN ? THEN score END DESC,
      |        CASE WHEN ? = 0 THEN score END ASC
      |      LIMIT 1
      |  )""".trimMargin(), 3) {
          // Each ? is its own parameter, so the flag is bound twice. Only one CASE yields values;
          // the other is NULL for every row and leaves the order unchanged.
          bindString(0, scoreBoardEntityAdapter.gameAdapter.encode(gameId))
          bindBoolean(1, isTimeScoreBoard)
          bindBoolean(2, isTimeScoreBoard)
        }
    notifyQueries(-9_590_788) { emit -> emit("scoreBoardEntity") }
  }

  private inner class SelectHighScoreQuery<out T : Any>(
    public val gameId: GameType,
    public val isTimeScoreBoard: Boolean,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This listens on the same table name that the write methods emit, which is how a write
     * reaches this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("scoreBoardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("scoreBoardEntity", listener = listener)
    }

    /**
     * ifnull reports a NULL score as 0. For example, a time board with scores 42, 17 and 60 sorts
     * ascending and returns 17.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(206_565_288,
        """SELECT ifnull(score, 0) FROM scoreBoardEntity
      |  WHERE game = ?
      |  ORDER BY
      |    CASE WHEN ? THEN score END ASC,
      |    CASE WHEN ? = 0 THEN score END DESC
      |  LIMIT 1""".trimMargin(), mapper, 3) {
          bindString(0, scoreBoardEntityAdapter.gameAdapter.encode(gameId))
          bindBoolean(1, isTimeScoreBoard)
          bindBoolean(2, isTimeScoreBoard)
        }

    override fun toString(): String = "ScoreBoard.sq:selectHighScore"
  }

  private inner class SelectLastScoreQuery<out T : Any>(
    public val gameId: GameType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("scoreBoardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("scoreBoardEntity", listener = listener)
    }

    /**
     * Picks the row with the highest id in the game, not the best score.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_382_206_668,
        """SELECT ifnull(score, 0) FROM scoreBoardEntity WHERE game = ? ORDER BY id DESC LIMIT 1""",
        mapper, 1) {
      bindString(0, scoreBoardEntityAdapter.gameAdapter.encode(gameId))
    }

    override fun toString(): String = "ScoreBoard.sq:selectLastScore"
  }

  private inner class SelectRecordsCountQuery<out T : Any>(
    public val gameId: GameType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("scoreBoardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("scoreBoardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-842_593_451,
        """SELECT COUNT(id) FROM scoreBoardEntity WHERE game = ?""", mapper, 1) {
      bindString(0, scoreBoardEntityAdapter.gameAdapter.encode(gameId))
    }

    override fun toString(): String = "ScoreBoard.sq:selectRecordsCount"
  }

  private inner class SelectScorePositionQuery<out T : Any>(
    public val gameId: GameType,
    public val isTimeScoreBoard: Boolean,
    public val score: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("scoreBoardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("scoreBoardEntity", listener = listener)
    }

    /**
     * For each row a, the inner count gives the number of rows b that rank at least as well: on a
     * time board that means b.score <= a.score, otherwise b.score >= a.score. The outer WHERE then
     * keeps the first row whose score equals the bound value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_058_897_267,
        """SELECT pos FROM (
      |  SELECT
      |    ifnull(score, 0) AS score,
      |    (
      |      SELECT count(*) FROM scoreBoardEntity b WHERE
      |        game = ?
      |        AND CASE WHEN ? THEN a.score >= b.score ELSE a.score <= b.score END
      |    ) AS pos
      |  FROM scoreBoardEntity a WHERE game = ?
      |    ORDER BY
      |      CASE WHEN ? THEN score END ASC,
      |      CASE WHEN ? = 0 THEN score END DESC
      |) WHERE score = ? LIMIT 1""".trimMargin(), mapper, 6) {
          // This local shadows the gameId property and holds the encoded string, which fills both
          // game placeholders, 0 and 2.
          val gameId = scoreBoardEntityAdapter.gameAdapter.encode(gameId)
          bindString(0, gameId)
          bindBoolean(1, isTimeScoreBoard)
          bindString(2, gameId)
          bindBoolean(3, isTimeScoreBoard)
          bindBoolean(4, isTimeScoreBoard)
          // The score is bound last because it feeds the outer WHERE, which is the final
          // placeholder.
          bindLong(5, score)
        }

    override fun toString(): String = "ScoreBoard.sq:selectScorePosition"
  }

  private inner class SelectScoreboardForGameQuery<out T : Any>(
    public val gameId: GameType,
    public val isTimeScoreBoard: Boolean,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("scoreBoardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("scoreBoardEntity", listener = listener)
    }

    /**
     * LIMIT 3 caps the board at three rows; fewer are returned when the game has fewer entries.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(672_800_703,
        """SELECT score FROM scoreBoardEntity
      |  WHERE game = ?
      |  ORDER BY
      |    CASE WHEN ? THEN score END ASC,
      |    CASE WHEN ? = 0 THEN score END DESC
      |  LIMIT 3""".trimMargin(), mapper, 3) {
          bindString(0, scoreBoardEntityAdapter.gameAdapter.encode(gameId))
          bindBoolean(1, isTimeScoreBoard)
          bindBoolean(2, isTimeScoreBoard)
        }

    override fun toString(): String = "ScoreBoard.sq:selectScoreboardForGame"
  }
}
