/*
 * Reads and updates user metric rows in SQLite through SQLDelight. Each select method wraps its
 * SQL in a Query whose mapper decodes cursor columns through the entity adapters, and the
 * overloads without a mapper build the matching data class. Each query registers listeners on the
 * tables it reads. Insert and update call notifyQueries for userMetricEntity, so any query
 * listening on that table re-runs. Metric types are stored in encoded string form via
 * metricTypeAdapter, and preference positions via positionAdapter.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.UserMetricType

/**
 * The two adapters convert metric types and positions between Kotlin values and column values;
 * TransacterImpl supplies notifyQueries, which the write methods use.
 */
class UserMetricQueries(
      driver: SqlDriver,
      private val userMetricEntityAdapter: UserMetricEntity.Adapter,
      private val userMetricPreferencesEntityAdapter: UserMetricPreferencesEntity.Adapter,
) : TransacterImpl(driver) {
    /**
     * Returns the current value of one metric type; LIMIT 1 yields at most one row, and the !!
     * throws if the column value is null.
     */
    public fun selectMetricCurrentValue(metricType: UserMetricType): Query<Long> =
            SelectMetricCurrentValueQuery(metricType) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Picks the metric marked as favorite in the preferences table, or defaultFavoriteMetric when
     * none is marked; the default is compared directly with the stored column, so it must be in
     * the encoded form metricTypeAdapter writes.
     */
    public fun learnCenterFavoriteUserMetric(defaultFavoriteMetric: String?):
            Query<LearnCenterFavoriteUserMetric> =
            learnCenterFavoriteUserMetric(defaultFavoriteMetric) { metricType, currentValue,
            targetValue ->
        LearnCenterFavoriteUserMetric(
      metricType,
      currentValue,
      targetValue
    )
    }

    public fun <T : Any> learnCenterFavoriteUserMetric(defaultFavoriteMetric: String?,
            mapper: (
      metricType: UserMetricType,
      currentValue: Long,
      targetValue: Long
    ) -> T): Query<T> = LearnCenterFavoriteUserMetricQuery(defaultFavoriteMetric) { cursor ->
        mapper(
      userMetricEntityAdapter.metricTypeAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
    }

    public fun achievementsImportantMetric(): Query<AchievementsImportantMetric> =
            achievementsImportantMetric { metricType, currentValue, targetValue, isFavorite,
            position ->
        AchievementsImportantMetric(
      metricType,
      currentValue,
      targetValue,
      isFavorite,
      position
    )
    }

    /**
     * The inner join returns only metrics that have a preference row, ordered by position; the
     * stored position Long is decoded to Int by positionAdapter.
     */
    public fun <T : Any> achievementsImportantMetric(mapper: (
      metricType: UserMetricType,
      currentValue: Long,
      targetValue: Long,
      isFavorite: Boolean,
      position: Int
    ) -> T): Query<T> = Query(-390170853, arrayOf("userMetricEntity",
      "userMetricPreferencesEntity"), driver, "UserMetric.sq", "achievementsImportantMetric",
      """
        |SELECT
        |  m.metricType,
        |  m.currentValue,
        |  m.targetValue,
        |  p.isFavorite,
        |  p.position
        |FROM userMetricEntity AS m INNER JOIN userMetricPreferencesEntity AS p ON m.metricType = p.metricType
        |ORDER BY p.position
        """.trimMargin()) { cursor ->
        mapper(
      userMetricEntityAdapter.metricTypeAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getBoolean(3)!!,
      userMetricPreferencesEntityAdapter.positionAdapter.decode(cursor.getLong(4)!!)
    )
    }

    public fun achievementsUserMetrics(importanceOrder: Int): Query<AchievementsUserMetrics> =
            achievementsUserMetrics(importanceOrder) { metricType, currentValue, targetValue,
            isSelected ->
        AchievementsUserMetrics(
      metricType,
      currentValue,
      targetValue,
      isSelected
    )
    }

    /**
     * Returns every metric ordered by sortOrder; isSelected is true when a preference row for that
     * metric has position equal to importanceOrder, e.g. importanceOrder 2 marks only the metric
     * whose preference sits at position 2.
     */
    public fun <T : Any> achievementsUserMetrics(importanceOrder: Int, mapper: (
      metricType: UserMetricType,
      currentValue: Long,
      targetValue: Long,
      isSelected: Boolean
    ) -> T): Query<T> = AchievementsUserMetricsQuery(importanceOrder) { cursor ->
        mapper(
      userMetricEntityAdapter.metricTypeAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getBoolean(3)!!
    )
    }

    public fun learnCenterUserMetric(userMetricType: UserMetricType): Query<LearnCenterUserMetric> =
            learnCenterUserMetric(userMetricType) { metricType, currentValue, targetValue ->
        LearnCenterUserMetric(
      metricType,
      currentValue,
      targetValue
    )
    }

    /**
     * Looks up one metric by type; the query is empty when no row has that type.
     */
    public fun <T : Any> learnCenterUserMetric(userMetricType: UserMetricType, mapper: (
      metricType: UserMetricType,
      currentValue: Long,
      targetValue: Long
    ) -> T): Query<T> = LearnCenterUserMetricQuery(userMetricType) { cursor ->
        mapper(
      userMetricEntityAdapter.metricTypeAdapter.decode(cursor.getString(0)!!),
      cursor.getLong(1)!!,
      cursor.getLong(2)!!
    )
    }

    /**
     * INSERT OR REPLACE means a row conflicting on a unique or primary key is deleted and replaced
     * by this one instead of failing.
     */
    public fun insert(userMetricEntity: UserMetricEntity) {
        driver.execute(936681004, """
        |INSERT OR REPLACE INTO userMetricEntity (id, metricType, currentValue, targetValue, modifiedOn, sortOrder) VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
            bindString(0, userMetricEntity.id)
            bindString(1, userMetricEntityAdapter.metricTypeAdapter.encode(userMetricEntity.metricType))
            bindLong(2, userMetricEntity.currentValue)
            bindLong(3, userMetricEntity.targetValue)
            bindLong(4, userMetricEntity.modifiedOn)
            bindLong(5, userMetricEntity.sortOrder)
        }
        // Only userMetricEntity is notified, which every select in this class listens to, so all
        // of them re-run after an insert.
        notifyQueries(936681004) { emit -> emit("userMetricEntity") }
    }

    /**
     * The CASE keeps the old currentValue unless newValue lies within 0..targetValue of that row:
     * with targetValue 10, newValue 7 is stored, while 12 or -1 leave the value unchanged and no
     * error is raised.
     */
    public fun changeMetricCurrentValue(newValue: Long, metricType: UserMetricType) {
        driver.execute(-1334775349, """
        |UPDATE userMetricEntity
        |SET currentValue =
        |  CASE
        |    WHEN ? >= 0 AND ? <= targetValue THEN ?
        |    ELSE currentValue
        |  END
        |  WHERE metricType = ?
        """.trimMargin(), 4) {
            // The same value is bound three times because each ? in the CASE expression is a
            // separate positional parameter.
            bindLong(0, newValue)
            bindLong(1, newValue)
            bindLong(2, newValue)
            bindString(3, userMetricEntityAdapter.metricTypeAdapter.encode(metricType))
        }
        notifyQueries(-1334775349) { emit -> emit("userMetricEntity") }
    }

    /**
     * Inner class so it can reach the outer driver and adapters; it also listens to the
     * preferences table because its subquery reads it.
     */
    private inner class AchievementsUserMetricsQuery<out T : Any>(
      public val importanceOrder: Int,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("userMetricEntity", "userMetricPreferencesEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("userMetricEntity", "userMetricPreferencesEntity", listener = listener)
        }

        /**
         * COUNT(*) != 0 yields 1 or 0, which getBoolean reads as the isSelected flag.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1090645409, """
        |SELECT
        |  m.metricType,
        |  currentValue,
        |  targetValue,
        |  (
        |    SELECT COUNT(*) != 0 FROM userMetricPreferencesEntity
        |      WHERE position == ? AND m.metricType == metricType
        |  ) AS isSelected
        |FROM userMetricEntity AS m
        |ORDER BY sortOrder ASC
        """.trimMargin(), mapper, 1) {
            // importanceOrder is encoded the same way stored positions are, so the equality in the
            // subquery compares like values.
            bindLong(0, userMetricPreferencesEntityAdapter.positionAdapter.encode(importanceOrder))
        }

        override fun toString(): String = "UserMetric.sq:achievementsUserMetrics"
    }

    /**
     * Listens to both tables because the chosen metric depends on the favorite flag in the
     * preferences table.
     */
    private inner class LearnCenterFavoriteUserMetricQuery<out T : Any>(
      public val defaultFavoriteMetric: String?,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("userMetricEntity", "userMetricPreferencesEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("userMetricEntity", "userMetricPreferencesEntity", listener = listener)
        }

        /**
         * IFNULL uses the favorite's metricType when one exists; if several rows have isFavorite =
         * 1, the subquery has no ORDER BY, so SQLite decides which one is used.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(-1232031011, """
        |SELECT metricType, currentValue, targetValue
        |  FROM userMetricEntity
        |  WHERE metricType = IFNULL((SELECT metricType FROM userMetricPreferencesEntity WHERE isFavorite = 1 LIMIT 1), ?)
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
            // If defaultFavoriteMetric is null and no favorite exists, IFNULL yields NULL,
            // metricType = NULL is never true, and the query returns no row.
            bindString(0, defaultFavoriteMetric)
        }

        override fun toString(): String = "UserMetric.sq:learnCenterFavoriteUserMetric"
    }

    private inner class SelectMetricCurrentValueQuery<out T : Any>(
      public val metricType: UserMetricType,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Only userMetricEntity is watched, since this query reads no other table.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("userMetricEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("userMetricEntity", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1455937559, """
        |SELECT currentValue FROM userMetricEntity WHERE metricType = ? LIMIT 1
        """.trimMargin(), mapper, 1) {
            // The type is encoded with metricTypeAdapter so it matches the string written by
            // insert.
            bindString(0, userMetricEntityAdapter.metricTypeAdapter.encode(metricType))
        }

        override fun toString(): String = "UserMetric.sq:selectMetricCurrentValue"
    }

    private inner class LearnCenterUserMetricQuery<out T : Any>(
      public val userMetricType: UserMetricType,
      mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Reads only userMetricEntity, so preference changes do not trigger a re-run.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("userMetricEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("userMetricEntity", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(1047889441, """
        |SELECT metricType, currentValue, targetValue
        |  FROM userMetricEntity
        |  WHERE metricType = ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
            // Encoded the same way as in insert so the WHERE comparison matches stored rows.
            bindString(0, userMetricEntityAdapter.metricTypeAdapter.encode(userMetricType))
        }

        override fun toString(): String = "UserMetric.sq:learnCenterUserMetric"
    }
}
