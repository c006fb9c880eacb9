/*
 * Reads and writes achievementEventEntity rows through an SqlDriver. The type column is stored as
 * text: the adapter's typeAdapter encodes it on insert and in the type filter, and decodes it when
 * rows are read. Each select returns a lazy Query that registers its listeners on the
 * "achievementEventEntity" table name. Because insert notifies that same name after it writes,
 * live queries run again and see the new row. Each select has two overloads: one takes a caller
 * mapper, and the other maps to AchievementEventEntity.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.obviza.shared.domain.model.enums.AchievementEventType

/**
 * The adapter must supply typeAdapter, because every read, insert and type filter goes through it.
 */
public class AchievementEventQueries(
  driver: SqlDriver,
  private val achievementEventEntityAdapter: AchievementEventEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Selects rows whose id column is in jobIds. Columns are read by position in the order id, type,
   * eventTime, ownerId. A NULL in one of the first three columns throws at the !!, while ownerId
   * may be null.
   */
  public fun <T : Any> selectAchievementEventByJobSyncJobId(jobIds: Collection<String>,
      mapper: (
    id: String,
    type: AchievementEventType,
    eventTime: Long,
    ownerId: String?,
  ) -> T): Query<T> = SelectAchievementEventByJobSyncJobIdQuery(jobIds) { cursor ->
    mapper(
      cursor.getString(0)!!,
      achievementEventEntityAdapter.typeAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getString(3)
    )
  }

  /**
   * Passes each row's four columns straight into an AchievementEventEntity.
   */
  public fun selectAchievementEventByJobSyncJobId(jobIds: Collection<String>):
      Query<AchievementEventEntity> = selectAchievementEventByJobSyncJobId(jobIds) {
      id, type, eventTime, ownerId ->
    AchievementEventEntity(
      id,
      type,
      eventTime,
      ownerId
    )
  }

  /**
   * Reads columns by the same positions as the id lookup, so both depend on the table's column
   * order for SELECT *.
   */
  public fun <T : Any> selectAchievementEventByType(type: AchievementEventType,
      mapper: (
    id: String,
    type: AchievementEventType,
    eventTime: Long,
    ownerId: String?,
  ) -> T): Query<T> = SelectAchievementEventByTypeQuery(type) { cursor ->
    mapper(
      cursor.getString(0)!!,
      achievementEventEntityAdapter.typeAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getString(3)
    )
  }

  public fun selectAchievementEventByType(type: AchievementEventType):
      Query<AchievementEventEntity> = selectAchievementEventByType(type) { id, type, eventTime,
      ownerId ->
    AchievementEventEntity(
      id,
      type,
      eventTime,
      ownerId
    )
  }

  /**
   * With INSERT OR REPLACE, a row that conflicts on a unique key is replaced rather than failing
   * the statement.
   */
  public fun insert(achievementEventEntity: AchievementEventEntity): Unit {
    driver.execute(-1457495556,
        """INSERT OR REPLACE INTO achievementEventEntity (id, type, eventTime, ownerId) VALUES (?, ?, ?, ?)""",
        4) {
          bindString(0, achievementEventEntity.id)
          // The type is encoded with the same adapter as the type filter, so stored values match
          // what that query binds.
          bindString(1,
              achievementEventEntityAdapter.typeAdapter.encode(achievementEventEntity.type))
          bindLong(2, achievementEventEntity.eventTime)
          // A null ownerId is bound as SQL NULL.
          bindString(3, achievementEventEntity.ownerId)
        }
    // Runs only after the write, so listeners registered on this table name re-query and see the
    // new row.
    notifyQueries(-1457495556) { emit ->
      emit("achievementEventEntity")
    }
  }

  /**
   * Inner class, so execute can reach the enclosing driver; the query runs only when a result is
   * requested.
   */
  private inner class SelectAchievementEventByJobSyncJobIdQuery<out T : Any>(
    public val jobIds: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("achievementEventEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("achievementEventEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Builds one placeholder per id, so three ids give three placeholders. The SQL text
      // therefore changes with the list size.
      val jobIdsIndexes = createArguments(count = jobIds.size)
      return driver.executeQuery(null,
          "SELECT * FROM achievementEventEntity WHERE id IN $jobIdsIndexes", mapper, jobIds.size)
       {
        // Binds each id to the 0-based index of its placeholder, in the collection's iteration
        // order.
        jobIds.forEachIndexed { index, jobId ->
          bindString(index, jobId)
        }
      }
    }

    public override fun toString(): String = "AchievementEvent.sq:selectAchievementEventByJobSyncJobId"
  }

  private inner class SelectAchievementEventByTypeQuery<out T : Any>(
    public val type: AchievementEventType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("achievementEventEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("achievementEventEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1395383259,
          """SELECT * FROM achievementEventEntity WHERE type = ?""", mapper, 1) {
        // The enum is compared in its encoded text form, not by its Kotlin value.
        bindString(0, achievementEventEntityAdapter.typeAdapter.encode(type))
      }

    public override fun toString(): String = "AchievementEvent.sq:selectAchievementEventByType"
  }
}
