/*
 * Runs SQL reads and writes on the achievementMediaEntity table, and joins it with
 * achievementEntity for the grouped view. Most reads come in two forms: a generic one that passes
 * the row's columns to a mapper, and a convenience one that builds a row class. Both return a
 * Query whose private inner subclass binds the parameters when it executes and registers listeners
 * on the tables it reads. insert and deleteById write through the driver and then notify
 * achievementMediaEntity listeners, so observing queries run again. The injected adapters encode
 * AchievementType and sortOrder into stored column values.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.AchievementType

public class AchievementMediaQueries(
  driver: SqlDriver,
  private val achievementMediaEntityAdapter: AchievementMediaEntity.Adapter,
  private val achievementEntityAdapter: AchievementEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Column 0 is read as nullable because mediaId may be null. The query filters on id equal to
   * avatarId with LIMIT 1, so it yields at most one row.
   */
  public fun <T : Any> selectMediaIdByAvatarId(avatarId: String, mapper: (mediaId: String?) ->
      T): Query<T> = SelectMediaIdByAvatarIdQuery(avatarId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectMediaIdByAvatarId(avatarId: String): Query<SelectMediaIdByAvatarId> =
      selectMediaIdByAvatarId(avatarId) { mediaId ->
    SelectMediaIdByAvatarId(
      mediaId
    )
  }

  /**
   * Columns 0, 2 and 3 are forced non-null with !!, so a null in any of them throws while mapping.
   * Only mediaId passes through as nullable.
   */
  public fun <T : Any> achievementAvatarGroupData(
    achievementType: AchievementType,
    mapper: (
      avatarId: String,
      mediaId: String?,
      achievementId: String,
      isLocked: Boolean,
    ) -> T,
  ): Query<T> = AchievementAvatarGroupDataQuery(achievementType) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getBoolean(3)!!
    )
  }

  /**
   * isLocked arrives already computed by SQL as a.isAchieved == 0, so an achievement stored with
   * isAchieved 0 gives isLocked true, and isAchieved 1 gives false.
   */
  public fun achievementAvatarGroupData(achievementType: AchievementType):
      Query<AchievementAvatarGroupData> = achievementAvatarGroupData(achievementType) { avatarId,
      mediaId, achievementId, isLocked ->
    AchievementAvatarGroupData(
      avatarId,
      mediaId,
      achievementId,
      isLocked
    )
  }

  /**
   * Rows must match both the encoded achievementType and the exact achievementId. They arrive
   * ordered by the media table's own sortOrder.
   */
  public fun <T : Any> avatarData(
    achievementType: AchievementType,
    achievementId: String,
    mapper: (avatarId: String, mediaId: String?) -> T,
  ): Query<T> = AvatarDataQuery(achievementType, achievementId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  public fun avatarData(achievementType: AchievementType, achievementId: String): Query<AvatarData>
      = avatarData(achievementType, achievementId) { avatarId, mediaId ->
    AvatarData(
      avatarId,
      mediaId
    )
  }

  /**
   * There is no mapper overload here: column 0 goes straight to a String through !!, so a row
   * whose achievementId is null throws.
   */
  public fun selectAchievementIdByAvatarId(avatarId: String): Query<String> =
      SelectAchievementIdByAvatarIdQuery(avatarId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * INSERT OR REPLACE replaces a row that conflicts on a unique constraint instead of failing.
   * Calling this twice with the same key therefore leaves one row holding the newer values.
   */
  public fun insert(achievementMediaEntity: AchievementMediaEntity) {
    driver.execute(1447873222, """INSERT OR REPLACE INTO achievementMediaEntity (id, mediaId, achievementId, achievementType, sortOrder, modifiedOn) VALUES (?, ?, ?, ?, ?, ?)""", 6) {
          bindString(0, achievementMediaEntity.id)
          bindString(1, achievementMediaEntity.mediaId)
          bindString(2, achievementMediaEntity.achievementId)
          // achievementType and sortOrder both pass through adapter encoders. The type is bound as
          // a string and sortOrder as a long, matching the column binding calls.
          bindString(3,
              achievementMediaEntityAdapter.achievementTypeAdapter.encode(achievementMediaEntity.achievementType))
          bindLong(4,
              achievementMediaEntityAdapter.sortOrderAdapter.encode(achievementMediaEntity.sortOrder))
          bindLong(5, achievementMediaEntity.modifiedOn)
        }
    // Notification comes after the write, so listeners that re-query see the updated table.
    notifyQueries(1447873222) { emit ->
      emit("achievementMediaEntity")
    }
  }

  /**
   * Deleting an id that does not exist changes no rows, but listeners are still notified because
   * the notify call runs unconditionally.
   */
  public fun deleteById(id: String) {
    driver.execute(-1451966038, """DELETE FROM achievementMediaEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-1451966038) { emit ->
      emit("achievementMediaEntity")
    }
  }

  private inner class SelectMediaIdByAvatarIdQuery<out T : Any>(
    public val avatarId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This query listens only on achievementMediaEntity, so writes to other tables do not make it
     * run again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("achievementMediaEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("achievementMediaEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1373230783, """
    |SELECT mediaId FROM achievementMediaEntity WHERE id = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, avatarId)
    }

    override fun toString(): String = "AchievementMedia.sq:selectMediaIdByAvatarId"
  }

  private inner class AchievementAvatarGroupDataQuery<out T : Any>(
    public val achievementType: AchievementType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // The query listens on both joined tables, so a change to either media rows or achievement
      // rows runs the grouped query again.
      driver.addListener("achievementMediaEntity", "achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("achievementMediaEntity", "achievementEntity", listener = listener)
    }

    /**
     * The join keeps only media rows that serve as the icon (a.iconId equals am.id) of an active
     * achievement of the bound type. Results follow the achievement's sortOrder, not the media's.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(17914318, """
    |SELECT
    |  am.id AS avatarId,
    |  am.mediaId,
    |  am.achievementId,
    |  a.isAchieved == 0 AS isLocked
    |FROM achievementMediaEntity AS am INNER JOIN achievementEntity AS a ON
    |  am.achievementId = a.id AND a.iconId == am.id AND a.isActive == 1
    |WHERE a.achievementType = ?
    |ORDER BY a.sortOrder
    """.trimMargin(), mapper, 1) {
      // The type is encoded with achievementEntityAdapter because the filter applies to the
      // achievementEntity column a.achievementType.
      bindString(0,
          achievementEntityAdapter.achievementTypeAdapter.encode(achievementType))
    }

    override fun toString(): String =
        "AchievementMedia.sq:achievementAvatarGroupData"
  }

  private inner class AvatarDataQuery<out T : Any>(
    public val achievementType: AchievementType,
    public val achievementId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("achievementMediaEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("achievementMediaEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(675285552, """
    |SELECT id AS avatarId, mediaId
    |FROM achievementMediaEntity
    |WHERE achievementType = ? AND achievementId = ?
    |ORDER BY sortOrder
    """.trimMargin(), mapper, 2) {
      // Placeholders bind in order: index 0 takes the encoded type and index 1 takes
      // achievementId, which matches the parameter count of 2.
      bindString(0,
          achievementMediaEntityAdapter.achievementTypeAdapter.encode(achievementType))
      bindString(1, achievementId)
    }

    override fun toString(): String = "AchievementMedia.sq:avatarData"
  }

  private inner class SelectAchievementIdByAvatarIdQuery<out T : Any>(
    public val avatarId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("achievementMediaEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("achievementMediaEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1412242124, """
    |SELECT achievementId FROM achievementMediaEntity WHERE id = ?
    |LIMIT 1
    """.trimMargin(), mapper, 1) {
      bindString(0, avatarId)
    }

    override fun toString(): String =
        "AchievementMedia.sq:selectAchievementIdByAvatarId"
  }
}
