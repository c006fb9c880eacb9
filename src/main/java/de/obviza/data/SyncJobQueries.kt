/*
 * Gives typed access to the syncJobEntity SQLite table through SQLDelight, converting every enum
 * and priority column to and from its stored string or long form with the adapters in
 * SyncJobEntity.Adapter. Reads return Query objects that run their SQL only when executed and
 * listen on the "syncJobEntity" table name. Writes run at once and then call notifyQueries with
 * that same name, so any insert, update or delete makes live queries re-run. Each read has a
 * generic overload that passes decoded columns to a caller's mapper, plus an overload that builds
 * SyncJobEntity or SyncJobData from them.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType

/**
 * Holds the driver through TransacterImpl, which supplies notifyQueries, and the adapter used for
 * every column encode and decode.
 */
public class SyncJobQueries(
  driver: SqlDriver,
  private val syncJobEntityAdapter: SyncJobEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Counts rows whose jobState matches; COUNT(*) always returns exactly one non-null row, so the
   * non-null assertion on column 0 holds even when the table is empty (result 0).
   */
  public fun getAllJobsCount(jobState: JobState): Query<Long> = GetAllJobsCountQuery(jobState) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Unlike getJobsCount, this count adds priority >= 0, so jobs stored with a negative priority
   * are left out. For example, three matching rows with priorities -1, 0 and 4 count as 2 here but
   * 3 in getJobsCount.
   */
  public fun getAllServerJobsCount(jobState: JobState,
      requestOperationType: RequestOperationType): Query<Long> =
      GetAllServerJobsCountQuery(jobState, requestOperationType) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts every row with the given jobState and requestOperationType, negative priorities
   * included.
   */
  public fun getJobsCount(jobState: JobState,
      requestOperationType: RequestOperationType): Query<Long> = GetJobsCountQuery(jobState,
      requestOperationType) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Columns are read by position 0 to 8, so this relies on SELECT * returning the table's columns
   * in declaration order. Only ownerId may be null; every other column is asserted non-null, and
   * priority is read as a Long and then decoded to Int by priorityAdapter.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    contentId: String,
    contentType: ContentType,
    priority: Int,
    jobState: JobState,
    requestOperationType: RequestOperationType,
    contentOperationType: ContentOperationType,
    modifiedOn: Long,
    ownerId: String?,
  ) -> T): Query<T> = Query(1_594_973_151, arrayOf("syncJobEntity"), driver, "SyncJob.sq",
      "selectAll", "SELECT * FROM syncJobEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      syncJobEntityAdapter.contentTypeAdapter.decode(cursor.getString(2)!!),
      syncJobEntityAdapter.priorityAdapter.decode(cursor.getLong(3)!!),
      syncJobEntityAdapter.jobStateAdapter.decode(cursor.getString(4)!!),
      syncJobEntityAdapter.requestOperationTypeAdapter.decode(cursor.getString(5)!!),
      syncJobEntityAdapter.contentOperationTypeAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * Maps each row one to one into a SyncJobEntity, keeping the column order of the generic
   * overload.
   */
  public fun selectAll(): Query<SyncJobEntity> = selectAll { id, contentId, contentType, priority,
      jobState, requestOperationType, contentOperationType, modifiedOn, ownerId ->
    SyncJobEntity(
      id,
      contentId,
      contentType,
      priority,
      jobState,
      requestOperationType,
      contentOperationType,
      modifiedOn,
      ownerId
    )
  }

  /**
   * Yields zero or one row: the most recently modified job for the given contentId and
   * contentType, whichever jobState or operation types it has.
   */
  public fun <T : Any> getJob(
    contentId: String,
    contentType: ContentType,
    mapper: (
      id: String,
      contentId: String,
      contentType: ContentType,
      priority: Int,
      jobState: JobState,
      requestOperationType: RequestOperationType,
      contentOperationType: ContentOperationType,
      modifiedOn: Long,
      ownerId: String?,
    ) -> T,
  ): Query<T> = GetJobQuery(contentId, contentType) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      syncJobEntityAdapter.contentTypeAdapter.decode(cursor.getString(2)!!),
      syncJobEntityAdapter.priorityAdapter.decode(cursor.getLong(3)!!),
      syncJobEntityAdapter.jobStateAdapter.decode(cursor.getString(4)!!),
      syncJobEntityAdapter.requestOperationTypeAdapter.decode(cursor.getString(5)!!),
      syncJobEntityAdapter.contentOperationTypeAdapter.decode(cursor.getString(6)!!),
      cursor.getLong(7)!!,
      cursor.getString(8)
    )
  }

  /**
   * The lambda parameters contentId_ and contentType_ carry a trailing underscore so they do not
   * shadow this method's own parameters of the same name.
   */
  public fun getJob(contentId: String, contentType: ContentType): Query<SyncJobEntity> = getJob(
      contentId, contentType
  ) { id, contentId_, contentType_, priority, jobState, requestOperationType, contentOperationType,
      modifiedOn, ownerId ->
    SyncJobEntity(
      id,
      contentId_,
      contentType_,
      priority,
      jobState,
      requestOperationType,
      contentOperationType,
      modifiedOn,
      ownerId
    )
  }

  /**
   * Positions here follow the explicit column list in SyncJobDataQuery rather than the table
   * order: contentOperationType is column 3, requestOperationType column 4, nullable ownerId
   * column 5 and modifiedOn column 6.
   */
  public fun <T : Any> syncJobData(
    contentOperationType: ContentOperationType,
    requestOperationType: RequestOperationType,
    jobState: JobState,
    limit: Long,
    mapper: (
      id: String,
      contentId: String,
      contentType: ContentType,
      contentOperationType: ContentOperationType,
      requestOperationType: RequestOperationType,
      ownerId: String?,
      modifiedOn: Long,
    ) -> T,
  ): Query<T> = SyncJobDataQuery(contentOperationType, requestOperationType, jobState, limit) {
      cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      syncJobEntityAdapter.contentTypeAdapter.decode(cursor.getString(2)!!),
      syncJobEntityAdapter.contentOperationTypeAdapter.decode(cursor.getString(3)!!),
      syncJobEntityAdapter.requestOperationTypeAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5),
      cursor.getLong(6)!!
    )
  }

  /**
   * Builds SyncJobData from the seven selected columns; priority and jobState are filters only and
   * are not part of the result.
   */
  public fun syncJobData(
    contentOperationType: ContentOperationType,
    requestOperationType: RequestOperationType,
    jobState: JobState,
    limit: Long,
  ): Query<SyncJobData> = syncJobData(contentOperationType, requestOperationType, jobState, limit) {
      id, contentId, contentType, contentOperationType_, requestOperationType_, ownerId, modifiedOn
    ->
    SyncJobData(
      id,
      contentId,
      contentType,
      contentOperationType_,
      requestOperationType_,
      ownerId,
      modifiedOn
    )
  }

  /**
   * INSERT OR REPLACE deletes any existing row that would break a uniqueness constraint and
   * inserts this one in its place, so re-inserting a job overwrites it instead of throwing.
   */
  public fun insert(syncJobEntity: SyncJobEntity) {
    driver.execute(2_043_707_423,
        """INSERT OR REPLACE INTO syncJobEntity (id, contentId, contentType, priority, jobState, requestOperationType, contentOperationType, modifiedOn, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
	9) {
          bindString(0, syncJobEntity.id)
          bindString(1, syncJobEntity.contentId)
          bindString(2,
              syncJobEntityAdapter.contentTypeAdapter.encode(syncJobEntity.contentType))
          bindLong(3, syncJobEntityAdapter.priorityAdapter.encode(syncJobEntity.priority))
          bindString(4, syncJobEntityAdapter.jobStateAdapter.encode(syncJobEntity.jobState))
          bindString(5,
              syncJobEntityAdapter.requestOperationTypeAdapter.encode(syncJobEntity.requestOperationType))
          bindString(6,
              syncJobEntityAdapter.contentOperationTypeAdapter.encode(syncJobEntity.contentOperationType))
          bindLong(7, syncJobEntity.modifiedOn)
          // ownerId is nullable, and a null value is bound as SQL NULL.
          bindString(8, syncJobEntity.ownerId)
        }
    // Notifying after the statement makes every Query listening on this table re-run and see the
    // new row.
    notifyQueries(2_043_707_423) { emit ->
      emit("syncJobEntity")
    }
  }

  public fun deleteAll() {
    // Removes every job and, through the notification below, empties any live query results.
    driver.execute(-1_342_727_984, """DELETE FROM syncJobEntity""", 0)
    notifyQueries(-1_342_727_984) { emit ->
      emit("syncJobEntity")
    }
  }

  /**
   * Removes every job for the content regardless of its content type, operation types or state.
   */
  public fun deletyJobByContentId(contentId: String) {
    driver.execute(-409_766_043, """DELETE FROM syncJobEntity WHERE contentId = ?""", 1) {
      bindString(0, contentId)
    }
    notifyQueries(-409_766_043) { emit ->
      emit("syncJobEntity")
    }
  }

  /**
   * All four values must match for a row to be deleted. jobState is not filtered, so matching jobs
   * in any state are removed, and several rows can go at once.
   */
  public fun deleteJob(
    contentId: String,
    contentOperationType: ContentOperationType,
    requestOperationType: RequestOperationType,
    contentType: ContentType,
  ) {
    driver.execute(-1_342_719_252,
        """
        |DELETE FROM syncJobEntity
        |    WHERE contentId = ?
        |    AND contentOperationType = ?
        |    AND requestOperationType = ?
        |    AND contentType = ?
        """.trimMargin(), 4) {
          bindString(0, contentId)
          bindString(1,
              syncJobEntityAdapter.contentOperationTypeAdapter.encode(contentOperationType))
          bindString(2,
              syncJobEntityAdapter.requestOperationTypeAdapter.encode(requestOperationType))
          bindString(3, syncJobEntityAdapter.contentTypeAdapter.encode(contentType))
        }
    notifyQueries(-1_342_719_252) { emit ->
      emit("syncJobEntity")
    }
  }

  /**
   * Sets the state on every row matching all four keys. When nothing matches, no row changes, but
   * listeners are still notified.
   */
  public fun updateJobState(
    jobState: JobState,
    contentId: String,
    contentOperationType: ContentOperationType,
    requestOperationType: RequestOperationType,
    contentType: ContentType,
  ) {
    driver.execute(1_569_178_147,
        """
        |UPDATE syncJobEntity SET jobState = ?
        |    WHERE contentId = ?
        |    AND contentOperationType = ?
        |    AND requestOperationType = ?
        |    AND contentType = ?
        """.trimMargin(), 5) {
          bindString(0, syncJobEntityAdapter.jobStateAdapter.encode(jobState))
          bindString(1, contentId)
          bindString(2,
              syncJobEntityAdapter.contentOperationTypeAdapter.encode(contentOperationType))
          bindString(3,
              syncJobEntityAdapter.requestOperationTypeAdapter.encode(requestOperationType))
          bindString(4, syncJobEntityAdapter.contentTypeAdapter.encode(contentType))
        }
    notifyQueries(1_569_178_147) { emit ->
      emit("syncJobEntity")
    }
  }

  /**
   * Each query class is an inner class so it can reach the outer driver and adapter, and it keeps
   * its bound arguments for execute.
   */
  private inner class GetAllJobsCountQuery<out T : Any>(
    public val jobState: JobState,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, so they fire on notifyQueries calls that emit
     * "syncJobEntity".
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("syncJobEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("syncJobEntity", listener = listener)
    }

    /**
     * The jobState is encoded with the same adapter used by insert and updateJobState, so that the
     * stored and compared strings agree.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-508_543_608,
        """SELECT COUNT(*) FROM syncJobEntity WHERE jobState = ?""", mapper, 1) {
          bindString(0, syncJobEntityAdapter.jobStateAdapter.encode(jobState))
        }

    override fun toString(): String = "SyncJob.sq:getAllJobsCount"
  }

  /**
   * Holds the arguments for getAllServerJobsCount; the priority filter is fixed in the SQL and not
   * a parameter.
   */
  private inner class GetAllServerJobsCountQuery<out T : Any>(
    public val jobState: JobState,
    public val requestOperationType: RequestOperationType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("syncJobEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("syncJobEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_560_300_101,
        """
        |SELECT COUNT(*) FROM syncJobEntity
        |    WHERE jobState = ?
        |    AND requestOperationType = ?
        |    AND priority >= 0
        """.trimMargin(), mapper, 2) {
          bindString(0, syncJobEntityAdapter.jobStateAdapter.encode(jobState))
          bindString(1,
              syncJobEntityAdapter.requestOperationTypeAdapter.encode(requestOperationType))
        }

    override fun toString(): String = "SyncJob.sq:getAllServerJobsCount"
  }

  /**
   * ORDER BY modifiedOn DESC LIMIT 1 keeps only the newest row. For example, rows with modifiedOn
   * 100 and 250 give the 250 row. When two rows share the highest modifiedOn, the SQL does not fix
   * which one is returned.
   */
  private inner class GetJobQuery<out T : Any>(
    public val contentId: String,
    public val contentType: ContentType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("syncJobEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("syncJobEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_978_141_165,
        """
        |SELECT * FROM syncJobEntity
        |    WHERE contentId = ?
        |    AND contentType = ?
        |ORDER BY modifiedOn DESC LIMIT 1
        """.trimMargin(), mapper, 2) {
          bindString(0, contentId)
          bindString(1, syncJobEntityAdapter.contentTypeAdapter.encode(contentType))
        }

    override fun toString(): String = "SyncJob.sq:getJob"
  }

  /**
   * Same filters as GetAllServerJobsCountQuery but without the priority condition.
   */
  private inner class GetJobsCountQuery<out T : Any>(
    public val jobState: JobState,
    public val requestOperationType: RequestOperationType,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("syncJobEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("syncJobEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_094_964_361,
        """
        |SELECT COUNT(*) FROM syncJobEntity
        |    WHERE jobState = ?
        |    AND requestOperationType = ?
        """.trimMargin(), mapper, 2) {
          bindString(0, syncJobEntityAdapter.jobStateAdapter.encode(jobState))
          bindString(1,
              syncJobEntityAdapter.requestOperationTypeAdapter.encode(requestOperationType))
        }

    override fun toString(): String = "SyncJob.sq:getJobsCount"
  }

  /**
   * Returns up to limit jobs from the lowest non-negative priority among jobs matching the three
   * filters. For example, matching priorities -1, 2, 2 and 5 with limit 1 give MIN = 2 and one of
   * the priority-2 rows. If every match has a negative priority, MIN is NULL, and since priority =
   * NULL is never true, the result is empty.
   */
  private inner class SyncJobDataQuery<out T : Any>(
    public val contentOperationType: ContentOperationType,
    public val requestOperationType: RequestOperationType,
    public val jobState: JobState,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("syncJobEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("syncJobEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(493_352_006,
        """
        |SELECT id, contentId, contentType, contentOperationType, requestOperationType, ownerId, modifiedOn
        |FROM syncJobEntity
        |	WHERE contentOperationType = ?
        |	AND requestOperationType = ?
        |	AND jobState = ?
        |	AND priority = (SELECT MIN(priority)
        |	                FROM syncJobEntity
        |                        WHERE contentOperationType = ?
        |				        AND requestOperationType = ?
        |				        AND jobState = ?
        |				        AND priority >= 0
        |				    )
        |LIMIT ?
        """.trimMargin(), mapper, 7) {
          // The subquery repeats the outer filters, so each encoded value is bound twice.
          val contentOperationType_ =
              syncJobEntityAdapter.contentOperationTypeAdapter.encode(contentOperationType)
          val requestOperationType_ =
              syncJobEntityAdapter.requestOperationTypeAdapter.encode(requestOperationType)
          val jobState_ = syncJobEntityAdapter.jobStateAdapter.encode(jobState)
          // Indexes 0 to 2 fill the outer WHERE and indexes 3 to 5 fill the subquery, both in
          // contentOperationType, requestOperationType, jobState order.
          bindString(0, contentOperationType_)
          bindString(1, requestOperationType_)
          bindString(2, jobState_)
          bindString(3, contentOperationType_)
          bindString(4, requestOperationType_)
          bindString(5, jobState_)
          // limit fills the final LIMIT placeholder; in SQLite a negative value means no upper
          // bound.
          bindLong(6, limit)
        }

    /**
     * toString gives the .sq file and query name, matching the labels passed to Query in
     * selectAll.
     */
    override fun toString(): String = "SyncJob.sq:syncJobData"
  }
}
