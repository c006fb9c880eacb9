/*
 * Wraps SQL on the teltetecPenEntity table in typed SQLDelight queries and write methods. Reads
 * that return whole rows come as two overloads: a generic one taking a seven-argument mapper, and
 * a convenience one that builds TeltetecPenEntity. Reads with parameters are private inner Query
 * subclasses that bind their arguments in execute and register listeners by table name. insert and
 * deleteById run their statement through the driver and then call notifyQueries with the table
 * name, so queries listening on teltetecPenEntity re-run. A Query touches the database only when
 * it is executed.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The driver goes to TransacterImpl, which exposes it as driver and supplies notifyQueries and
 * createArguments, both used below.
 */
class TeltetecPenQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads columns by position 0 to 6 and asserts non-null with !! on all but the two writer ids,
   * so a NULL in any other column throws NullPointerException while mapping. Rows are matched by
   * testing the id column against every string in jobsId.
   */
  public fun <T : Any> pensByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    right_hand_writer_id: Long?,
    left_hand_writer_id: Long?,
    model_trained_right: Boolean,
    model_trained_left: Boolean,
    modified_on: Long,
    ownerId: String
  ) -> T): Query<T> = PensByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getBoolean(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!
    )
  }

  /**
   * Wraps each matching row in a TeltetecPenEntity with no further mapping.
   */
  public fun pensByJobSyncJobId(jobsId: Collection<String>): Query<TeltetecPenEntity> =
      pensByJobSyncJobId(jobsId) { id, right_hand_writer_id, left_hand_writer_id,
      model_trained_right, model_trained_left, modified_on, ownerId ->
    TeltetecPenEntity(
      id,
      right_hand_writer_id,
      left_hand_writer_id,
      model_trained_right,
      model_trained_left,
      modified_on,
      ownerId
    )
  }

  /**
   * An unknown penId gives an empty result, not an error, since the mapper only runs for rows the
   * cursor returns.
   */
  public fun <T : Any> getPenEntityByPenId(penId: String, mapper: (
    id: String,
    right_hand_writer_id: Long?,
    left_hand_writer_id: Long?,
    model_trained_right: Boolean,
    model_trained_left: Boolean,
    modified_on: Long,
    ownerId: String
  ) -> T): Query<T> = GetPenEntityByPenIdQuery(penId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getBoolean(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!
    )
  }

  public fun getPenEntityByPenId(penId: String): Query<TeltetecPenEntity> =
      getPenEntityByPenId(penId) { id, right_hand_writer_id, left_hand_writer_id, model_trained_right,
      model_trained_left, modified_on, ownerId ->
    TeltetecPenEntity(
      id,
      right_hand_writer_id,
      left_hand_writer_id,
      model_trained_right,
      model_trained_left,
      modified_on,
      ownerId
    )
  }

  /**
   * Puts rows with either model flag set ahead of rows with neither, then orders by newest
   * modifiedOn, and keeps the first. Example: a trained pen with modifiedOn 100 beats an untrained
   * one with 200, and between two trained pens the one with 200 wins. An empty table yields no
   * row. Because the SQL text is fixed, a constant identifier can be used.
   */
  public fun <T : Any> getLatestPenEntity(mapper: (
    id: String,
    right_hand_writer_id: Long?,
    left_hand_writer_id: Long?,
    model_trained_right: Boolean,
    model_trained_left: Boolean,
    modified_on: Long,
    ownerId: String
  ) -> T): Query<T> = Query(-716451450, arrayOf("teltetecPenEntity"), driver, "TeltetecPen.sq",
      "getLatestPenEntity", """
  |SELECT * FROM teltetecPenEntity
  |  ORDER BY
  |    CASE
  |      WHEN modelTrainedRight = 1 OR modelTrainedLeft = 1 THEN 1
  |      ELSE 0
  |    END DESC,
  |    modifiedOn DESC
  |  LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getBoolean(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!
    )
  }

  public fun getLatestPenEntity(): Query<TeltetecPenEntity> =
      getLatestPenEntity { id, rightHandWriterId, leftHandWriterId, modelTrainedRight,
      modelTrainedLeft, modifiedOn, ownerId ->
    TeltetecPenEntity(
      id,
      rightHandWriterId,
      leftHandWriterId,
      modelTrainedRight,
      modelTrainedLeft,
      modifiedOn,
      ownerId
    )
  }

  /**
   * COUNT(*) != 0 always produces exactly one row holding 0 or 1, so the !! never meets an empty
   * cursor. The result is true when at least one pen has either flag set.
   */
  public fun hasAnyTrainedModel(): Query<Boolean> = Query(-109492741, arrayOf("teltetecPenEntity"),
      driver, "TeltetecPen.sq", "hasAnyTrainedModel",
      "SELECT COUNT(*) != 0 FROM teltetecPenEntity WHERE (modelTrainedRight == 1 OR modelTrainedLeft == 1)")
      { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * SELECT EXISTS returns one row, 1 when a pen with this id is stored and 0 otherwise.
   */
  public fun isTeltetecPenExists(penId: String): Query<Boolean> = IsTeltetecPenExistsQuery(penId) {
      cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * The result is empty when no listed id matches. Otherwise it is the matching id with the
   * largest modifiedOn.
   */
  public fun selectFirstPenIdOrNull(penIdList: Collection<String>): Query<String> =
      SelectFirstPenIdOrNullQuery(penIdList) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads modifiedOn from achievementEntity for the given id, not from the pen table.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * True only when the pen with this id has at least one model flag set. An unknown id also gives
   * false, because COUNT still returns one row.
   */
  public fun hasTrainedModelForPen(penId: String): Query<Boolean> = HasTrainedModelForPenQuery(penId)
      { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * INSERT OR REPLACE replaces an existing row that conflicts on a uniqueness constraint instead
   * of failing, so repeating a call with the same key overwrites that row.
   */
  public fun insert(teltetecPenEntity: TeltetecPenEntity) {
    driver.execute(1788568160,
        """INSERT OR REPLACE INTO teltetecPenEntity (id, leftHandWriterId, rightHandWriterId, modelTrainedRight, modelTrainedLeft, modifiedOn, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?)""",
        7) {
          // Bind indexes follow the column list in the SQL, where leftHandWriterId comes before
          // rightHandWriterId: index 1 holds the left id and index 2 the right id. Keep these in
          // step if the column list changes.
          bindString(0, teltetecPenEntity.id)
          bindLong(1, teltetecPenEntity.leftHandWriterId)
          bindLong(2, teltetecPenEntity.rightHandWriterId)
          bindBoolean(3, teltetecPenEntity.modelTrainedRight)
          bindBoolean(4, teltetecPenEntity.modelTrainedLeft)
          bindLong(5, teltetecPenEntity.modifiedOn)
          bindString(6, teltetecPenEntity.ownerId)
        }
    // Runs after the write so that live queries on teltetecPenEntity re-execute and see the new
    // row.
    notifyQueries(1788568160) { emit ->
      emit("teltetecPenEntity")
    }
  }

  /**
   * Deleting an id that is not stored changes no rows, yet the notification below still fires and
   * listening queries re-run.
   */
  public fun deleteById(id: String) {
    driver.execute(1058667588, """DELETE FROM teltetecPenEntity WHERE id = ?""", 1) {
      bindString(0, id)
    }
    notifyQueries(1058667588) { emit ->
      emit("teltetecPenEntity")
    }
  }

  /**
   * Keeps the id collection so that execute can rebuild the placeholder list for its current size
   * each time the query runs.
   */
  private inner class PensByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on the table name is what lets notifyQueries on teltetecPenEntity refresh this
     * query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("teltetecPenEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("teltetecPenEntity", listener = listener)
    }

    /**
     * Passes null as the identifier because the SQL text changes with the number of ids, so no
     * single cached statement fits. Example: three ids make createArguments(count = 3) produce (?,
     * ?, ?).
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT * FROM teltetecPenEntity WHERE id IN ${createArguments(count = jobsId.size)}""",
        mapper, jobsId.size) {
      // Binds each id at its zero-based position, so the ids match the generated placeholders one
      // to one.
      jobsId.forEachIndexed { index, jobsId_ ->
        bindString(index, jobsId_)
      }
    }

    override fun toString(): String = "TeltetecPen.sq:pensByJobSyncJobId"
  }

  private inner class GetPenEntityByPenIdQuery<out T : Any>(
    public val penId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("teltetecPenEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("teltetecPenEntity", listener = listener)
    }

    /**
     * The SQL is fixed with a single placeholder, so a constant identifier is used and penId is
     * bound at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-204957904, """SELECT * FROM teltetecPenEntity WHERE id = ?""", mapper, 1) {
      bindString(0, penId)
    }

    override fun toString(): String = "TeltetecPen.sq:getPenEntityByPenId"
  }

  private inner class IsTeltetecPenExistsQuery<out T : Any>(
    public val penId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("teltetecPenEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("teltetecPenEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1084019260,
        """SELECT EXISTS (SELECT id FROM teltetecPenEntity WHERE id = ?)""", mapper, 1) {
      bindString(0, penId)
    }

    override fun toString(): String = "TeltetecPen.sq:isTeltetecPenExists"
  }

  private inner class SelectFirstPenIdOrNullQuery<out T : Any>(
    public val penIdList: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("teltetecPenEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("teltetecPenEntity", listener = listener)
    }

    /**
     * Builds placeholders per call, as pensByJobSyncJobId does, then ORDER BY modifiedOn DESC
     * LIMIT 1 keeps only the newest match. Example: ids a (modifiedOn 5) and b (modifiedOn 9)
     * return b.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT id FROM teltetecPenEntity WHERE id IN ${createArguments(count = penIdList.size)} ORDER BY modifiedOn DESC LIMIT 1""",
        mapper, penIdList.size) {
      penIdList.forEachIndexed { index, penIdList_ ->
        bindString(index, penIdList_)
      }
    }

    override fun toString(): String = "TeltetecPen.sq:selectFirstPenIdOrNull"
  }

  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on achievementEntity, the table its SQL reads. insert and deleteById in this class
     * emit only teltetecPenEntity, so they never refresh this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("achievementEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("achievementEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-911240693, """SELECT modifiedOn FROM achievementEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "TeltetecPen.sq:getModificationDateById"
  }

  private inner class HasTrainedModelForPenQuery<out T : Any>(
    public val penId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("teltetecPenEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("teltetecPenEntity", listener = listener)
    }

    /**
     * AND id = ? narrows the flag check to one pen, and COUNT(*) != 0 turns the match count into a
     * single boolean row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-338823515,
        """SELECT COUNT(*) != 0 FROM teltetecPenEntity WHERE (modelTrainedRight == 1 OR modelTrainedLeft == 1) AND id = ?""",
        mapper, 1) {
      bindString(0, penId)
    }

    override fun toString(): String = "TeltetecPen.sq:hasTrainedModelForPen"
  }
}
