/*
 * Wraps the SQL for the practiceStarRewardEntity table. It can sum the stars earned since a given
 * day start, sum the stars not yet consumed, insert a reward, consume one star and prune rewards
 * that are used up. Every write calls notifyQueries with the table name, so any Query listening on
 * that table through the driver runs again. Star counts pass through the entity adapter on insert
 * and on the today sum, but the available sum comes back as a raw Long. consumeStar raises
 * consumedStarsCount only up to starsCount, and only then can deleteConsumedRewards remove a row
 * earned before the given day start.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PracticeStarRewardQueries(
  driver: SqlDriver,
  private val practiceStarRewardEntityAdapter: PracticeStarRewardEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * SUM over no matching rows is NULL, so the mapper gets null when nothing was earned. earnDate
   * must be at or after dayStartInMillis, so a reward stamped exactly at day start is
   * counted.
   */
  public fun <T : Any> selectTodayEarnedStarsCount(dayStartInMillis: Long, mapper: (Int?) -> T):
      Query<T> = SelectTodayEarnedStarsCountQuery(dayStartInMillis) { cursor ->
    mapper(
      cursor.getLong(0)?.let { practiceStarRewardEntityAdapter.starsCountAdapter.decode(it) }
    )
  }

  public fun selectTodayEarnedStarsCount(dayStartInMillis: Long): Query<SelectTodayEarnedStarsCount>
      = selectTodayEarnedStarsCount(dayStartInMillis) { SelectTodayEarnedStarsCount(it) }

  /**
   * Only rows with unused stars add to the sum, each adding its remaining count. For example, rows
   * (3 stars, 1 consumed) and (2, 2) give 2. With no such rows SUM is NULL, so the mapper takes
   * Long?, and the value is not decoded through the adapter.
   */
  public fun <T : Any> selectAvailableStarsCount(mapper: (Long?) -> T): Query<T> =
      Query(1_185_442_599, arrayOf("practiceStarRewardEntity"), driver, "PracticeStarReward.sq",
      "selectAvailableStarsCount", """
  |SELECT SUM(starsCount - consumedStarsCount) AS totalUnconsumedStars
  |FROM practiceStarRewardEntity
  |WHERE starsCount > consumedStarsCount
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectAvailableStarsCount(): Query<SelectAvailableStarsCount> =
      selectAvailableStarsCount { SelectAvailableStarsCount(it) }

  public fun insert(practiceStarRewardEntity: PracticeStarRewardEntity) {
    // OR REPLACE means a conflict with a table constraint replaces the existing row instead of
    // failing the insert.
    driver.execute(1_005_719_885, """
    |INSERT OR REPLACE INTO practiceStarRewardEntity (starsCount, consumedStarsCount, earnDate) VALUES (?, ?, ?)
    """.trimMargin(), 3) {
          // Both counts are encoded by the adapter, while earnDate is bound as a plain Long.
          bindLong(0, practiceStarRewardEntityAdapter.starsCountAdapter.encode(practiceStarRewardEntity.starsCount))
          bindLong(1, practiceStarRewardEntityAdapter.consumedStarsCountAdapter.encode(practiceStarRewardEntity.consumedStarsCount))
          bindLong(2, practiceStarRewardEntity.earnDate)
        }
    notifyQueries(1_005_719_885) { emit ->
      emit("practiceStarRewardEntity")
    }
  }

  /**
   * Marks one star of the most recently earned reward that still has unused stars as consumed
   */
  public fun consumeStar() {
    // The CTE picks the newest row that still has unused stars, and the UPDATE finds it again by
    // starsCount and earnDate. For example, rows at t=100 (3,3) and t=200 (2,0) leave t=200 as
    // (2,1). When every row is used up, the subqueries give NULL and nothing is updated.
    driver.execute(-915_093_926, """
        |WITH cte AS (
        |  SELECT starsCount AS sc, earnDate AS ed
        |  FROM practiceStarRewardEntity
        |  WHERE starsCount > consumedStarsCount
        |  ORDER BY earnDate DESC
        |  LIMIT 1
        |)
      |UPDATE practiceStarRewardEntity
        |SET consumedStarsCount = consumedStarsCount + 1
        |WHERE starsCount = (SELECT sc FROM cte)
        |  AND earnDate = (SELECT ed FROM cte)
    """.trimMargin(), 0)
    notifyQueries(-915_093_926) { emit ->
      emit("practiceStarRewardEntity")
    }
  }

  /**
   * Only fully consumed rows earned strictly before dayStartInMillis are deleted, so today's
   * rewards still count in selectTodayEarnedStarsCount.
   */
  public fun deleteConsumedRewards(dayStartInMillis: Long) {
    driver.execute(1_025_504_221,
        """
    |DELETE FROM practiceStarRewardEntity
    |    WHERE starsCount = consumedStarsCount AND earnDate < ?
  """.trimMargin(), 1) {
          bindLong(0, dayStartInMillis)
        }
    notifyQueries(1_025_504_221) { emit ->
      emit("practiceStarRewardEntity")
    }
  }

  /**
   * Holds the bound day start and listens on the table, so a live query refreshes after any
   * insert, consume or delete.
   */
  private inner class SelectTodayEarnedStarsCountQuery<out T : Any>(
    public val dayStartInMillis: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("practiceStarRewardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("practiceStarRewardEntity", listener = listener)
    }

    /**
     * The bound is inclusive, so earnDate equal to dayStartInMillis is summed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_383_098_038, """SELECT SUM(starsCount) FROM practiceStarRewardEntity WHERE earnDate >= ?""", mapper, 1) {
      bindLong(0, dayStartInMillis)
    }

    override fun toString(): String = "PracticeStarReward.sq:selectTodayEarnedStarsCount"
  }
}
