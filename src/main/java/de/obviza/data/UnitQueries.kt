/*
 * Wraps the SQL statements on the unitEntity table. Each read method returns a Query whose mapper
 * reads cursor columns by position and passes them to a caller-supplied lambda. A second overload
 * of each builds UnitEntity, InputUnitData or UnitByJobSyncJobId instead. Parameterized reads are
 * private inner Query classes that bind their arguments only when executed and listen on every
 * table their SQL reads. Each write runs driver.execute and then notifyQueries naming unitEntity,
 * so live queries listening on that table re-run. The unitOrder column is stored as a Long and
 * converted to and from Int through unitEntityAdapter.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * All statements share the one driver. The TransacterImpl base supplies notifyQueries, and
 * unitEntityAdapter is needed by every statement that reads or writes unitOrder.
 */
public class UnitQueries(
  driver: SqlDriver,
  private val unitEntityAdapter: UnitEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 5, so the mapping assumes SELECT * yields id, name,
   * subjectId, modifiedOn, ownerId, unitOrder in that order. Each !! throws if its column is NULL.
   * The Query is registered for unitEntity, so every write in this class refreshes it.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    name: String,
    subjectId: String,
    modifiedOn: Long,
    ownerId: String,
    unitOrder: Int,
  ) -> T): Query<T> = Query(1_284_876_713, arrayOf("unitEntity"), driver, "Unit.sq", "selectAll",
      "SELECT * FROM unitEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      unitEntityAdapter.unitOrderAdapter.decode(cursor.getLong(5)!!)
    )
  }

  /**
   * Passes the six columns straight into UnitEntity in the order they were read.
   */
  public fun selectAll(): Query<UnitEntity> = selectAll { id, name, subjectId, modifiedOn, ownerId,
      unitOrder ->
    UnitEntity(
      id,
      name,
      subjectId,
      modifiedOn,
      ownerId,
      unitOrder
    )
  }

  /**
   * Uses the same positional mapping as selectAll. The id is held by SelectByIdQuery and bound
   * each time the query runs, so the same Query can be executed again after a notification.
   */
  public fun <T : Any> selectById(id: String, mapper: (
    id: String,
    name: String,
    subjectId: String,
    modifiedOn: Long,
    ownerId: String,
    unitOrder: Int,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      unitEntityAdapter.unitOrderAdapter.decode(cursor.getLong(5)!!)
    )
  }

  /**
   * id_ is the row's id column, kept apart by name from the id argument used for the lookup.
   */
  public fun selectById(id: String): Query<UnitEntity> = selectById(id) { id_, name, subjectId,
      modifiedOn, ownerId, unitOrder ->
    UnitEntity(
      id_,
      name,
      subjectId,
      modifiedOn,
      ownerId,
      unitOrder
    )
  }

  /**
   * Matches on both subjectId and id, so a unit id that exists only under another subject yields
   * no rows.
   */
  public fun <T : Any> getUnit(
    subjectId: String,
    unitId: String,
    mapper: (
      id: String,
      name: String,
      subjectId: String,
      modifiedOn: Long,
      ownerId: String,
      unitOrder: Int,
    ) -> T,
  ): Query<T> = GetUnitQuery(subjectId, unitId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      unitEntityAdapter.unitOrderAdapter.decode(cursor.getLong(5)!!)
    )
  }

  public fun getUnit(subjectId: String, unitId: String): Query<UnitEntity> = getUnit(subjectId,
      unitId) { id, name, subjectId_, modifiedOn, ownerId, unitOrder ->
    UnitEntity(
      id,
      name,
      subjectId_,
      modifiedOn,
      ownerId,
      unitOrder
    )
  }

  /**
   * Reads only three columns, in the order id, name, ownerId. Rows come sorted by unitOrder and
   * then name, as set in InputUnitDataQuery.
   */
  public fun <T : Any> inputUnitData(subjectId: String, mapper: (
    id: String,
    name: String,
    ownerId: String,
  ) -> T): Query<T> = InputUnitDataQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  public fun inputUnitData(subjectId: String): Query<InputUnitData> = inputUnitData(subjectId) { id,
      name, ownerId ->
    InputUnitData(
      id,
      name,
      ownerId
    )
  }

  /**
   * The SQL has no LIMIT, so if a subject holds several units with the same name, one id row comes
   * back for each.
   */
  public fun getUnitIdByName(unitName: String, subjectId: String): Query<String> =
      GetUnitIdByNameQuery(unitName, subjectId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Yields the distinct names of the units that the given cards belong to, capped at limit rows.
   */
  public fun getUnitNamesForCards(cardIds: Collection<String>, limit: Long): Query<String> =
      GetUnitNamesForCardsQuery(cardIds, limit) { cursor ->
    cursor.getString(0)!!
  }

  public fun selectUnitOwnerId(unitId: String, subjectId: String): Query<String> =
      SelectUnitOwnerIdQuery(unitId, subjectId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Counts rows in cardEntity rather than unitEntity; SelectCardsCountInUnitQuery decides which
   * changes refresh it.
   */
  public fun selectCardsCountInUnit(unitId: String): Query<Long> = SelectCardsCountInUnitQuery(unitId) { cursor ->
    cursor.getLong(0)!!
  }

  public fun selectUnitName(unitId: String): Query<String> = SelectUnitNameQuery(unitId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The column order differs from selectAll: ownerId is at position 1 and name at 2, matching the
   * explicit SELECT list in UnitByJobSyncJobIdQuery. Position 6 carries the subject's ownerId
   * taken from the join.
   */
  public fun <T : Any> unitByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    ownerId: String,
    name: String,
    subjectId: String,
    modifiedOn: Long,
    unitOrder: Int,
    subjectOwnerId: String,
  ) -> T): Query<T> = UnitByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      unitEntityAdapter.unitOrderAdapter.decode(cursor.getLong(5)!!),
      cursor.getString(6)!!
    )
  }

  public fun unitByJobSyncJobId(jobsId: Collection<String>): Query<UnitByJobSyncJobId> =
      unitByJobSyncJobId(jobsId) { id, ownerId, name, subjectId, modifiedOn, unitOrder, subjectOwnerId
      ->
    UnitByJobSyncJobId(
      id,
      ownerId,
      name,
      subjectId,
      modifiedOn,
      unitOrder,
      subjectOwnerId
    )
  }

  /**
   * Yields no row when the id is absent; a NULL modifiedOn would make the !! throw.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id)
      { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * INSERT OR REPLACE means a row that conflicts on a unique constraint is replaced rather than
   * rejected, so one call serves both for a new unit and for overwriting an existing one.
   */
  public fun insert(unitEntity: UnitEntity) {
    driver.execute(2_098_337_429,
        """INSERT OR REPLACE INTO unitEntity (id, name, subjectId, modifiedOn, ownerId, unitOrder) VALUES (?, ?, ?, ?, ?, ?)""",
        6) {
          bindString(0, unitEntity.id)
          bindString(1, unitEntity.name)
          bindString(2, unitEntity.subjectId)
          bindLong(3, unitEntity.modifiedOn)
          bindString(4, unitEntity.ownerId)
          // unitOrder goes through the adapter's encode, the inverse of the decode used when
          // column 5 is read.
          bindLong(5, unitEntityAdapter.unitOrderAdapter.encode(unitEntity.unitOrder))
        }
    // Notification comes after the execute, so listeners re-query once the row is written. Only
    // listeners on unitEntity are told.
    notifyQueries(2_098_337_429) { emit ->
      emit("unitEntity")
    }
  }

  public fun deleteAll() {
    // The statement has no bound parameters and removes every row.
    driver.execute(-1_652_824_422, """DELETE FROM unitEntity""", 0)
    // Listeners are notified even if the table was already empty.
    notifyQueries(-1_652_824_422) { emit ->
      emit("unitEntity")
    }
  }

  public fun deleteBySubjectId(subjectId: String) {
    driver.execute(-1_778_570_039,
        """DELETE FROM unitEntity WHERE subjectId = ?""", 1) {
          // Every unit of the given subject is removed in one statement; a subject with no units
          // changes nothing but still notifies.
          bindString(0, subjectId)
        }
    notifyQueries(-1_778_570_039) { emit ->
      emit("unitEntity")
    }
  }

  public fun deleteById(id: String) {
    driver.execute(302_091_769, """DELETE FROM unitEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(302_091_769) { emit ->
      emit("unitEntity")
    }
  }

  /**
   * Both id and subjectId must match, unlike deleteById, which ignores the subject.
   */
  public fun deleteUnit(unitId: String, subjectId: String) {
    driver.execute(302_648_235, """DELETE FROM unitEntity WHERE id = ? AND subjectId = ?""", 2) {
          bindString(0, unitId)
          bindString(1, subjectId)
        }
    notifyQueries(302_648_235) { emit ->
      emit("unitEntity")
    }
  }

  public fun editUnit(
    unitName: String,
    modifiedOn: Long,
    unitOrder: Int,
    subjectId: String,
    unitId: String,
  ) {
    // Updates name, modifiedOn and unitOrder only for the row matching both subjectId and id. If
    // no row matches, nothing changes, but listeners are still notified.
    driver.execute(-1_072_073_846,
        """
        |UPDATE unitEntity SET name = ?, modifiedOn = ?, unitOrder = ?
        |WHERE subjectId = ? AND id = ?
        """.trimMargin(), 5) {
          // Bind indexes follow the placeholder order in the SQL, not the parameter order:
          // subjectId is bound at 3 and unitId at 4.
          bindString(0, unitName)
          bindLong(1, modifiedOn)
          bindLong(2, unitEntityAdapter.unitOrderAdapter.encode(unitOrder))
          bindString(3, subjectId)
          bindString(4, unitId)
        }
    notifyQueries(-1_072_073_846) { emit ->
      emit("unitEntity")
    }
  }

  /**
   * Each inner Query class keeps its arguments as fields and binds them on every execute. Its
   * addListener and removeListener must name exactly the tables its SQL reads, or the query would
   * miss refreshes or get extra ones.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_999_318_646,
        """SELECT modifiedOn FROM unitEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    /**
     * Gives a label built from the .sq file name and the statement name.
     */
    override fun toString(): String = "Unit.sq:getModificationDateById"
  }

  private inner class GetUnitIdByNameQuery<out T : Any>(
    public val unitName: String,
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_124_038_085,
        """SELECT id FROM unitEntity WHERE name = ? AND subjectId = ?""", mapper, 2) {
      bindString(0, unitName)
      bindString(1, subjectId)
    }

    override fun toString(): String = "Unit.sq:getUnitIdByName"
  }

  private inner class GetUnitNamesForCardsQuery<out T : Any>(
    public val cardIds: Collection<String>,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both joined tables, so a change to a card's unitId also refreshes the result.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", "cardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", "cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments builds one placeholder per card id, so the SQL text depends on the list
      // size, and no fixed identifier is passed to executeQuery.
      val cardIdsIndexes = createArguments(count = cardIds.size)
      return driver.executeQuery(null,
          """
          |SELECT DISTINCT name FROM unitEntity AS u JOIN cardEntity AS c ON u.id = c.unitId
          |WHERE c.id IN $cardIdsIndexes LIMIT ?
          """.trimMargin(), mapper, 1 + cardIds.size) {
        cardIds.forEachIndexed { index, card_id ->
          bindString(index, card_id)
        }
        // limit must be bound after all the ids, because its placeholder comes after the IN list
        // in the SQL text.
        bindLong(cardIds.size, limit)
      }
    }

    override fun toString(): String = "Unit.sq:getUnitNamesForCards"
  }

  private inner class GetUnitQuery<out T : Any>(
    public val subjectId: String,
    public val unitId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    /**
     * Placeholder order puts subjectId first and id second, and the bind calls follow that order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_408_276_066,
        """SELECT * FROM unitEntity WHERE subjectId = ? AND id = ?""", mapper, 2) {
      bindString(0, subjectId)
      bindString(1, unitId)
    }

    override fun toString(): String = "Unit.sq:getUnit"
  }

  private inner class InputUnitDataQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    /**
     * Sorting by unitOrder and then by name gives a fixed order when two units share an order
     * value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_768_098_268,
        """
        |SELECT id, name, ownerId FROM unitEntity
        |    WHERE subjectId = ?
        |ORDER BY unitOrder, name
        """.trimMargin(), mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "Unit.sq:inputUnitData"
  }

  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_176_513_738,
        """SELECT * FROM unitEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Unit.sq:selectById"
  }

  private inner class SelectCardsCountInUnitQuery<out T : Any>(
    public val unitId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registered only on cardEntity. The writes in this class emit only unitEntity, so none of
     * them refresh this count.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("cardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("cardEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_446_402_099,
        """SELECT COUNT(id) FROM cardEntity WHERE unitId = ?""", mapper, 1) {
      bindString(0, unitId)
    }

    override fun toString(): String = "Unit.sq:selectCardsCountInUnit"
  }

  private inner class SelectUnitNameQuery<out T : Any>(
    public val unitId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_421_605_671,
        """SELECT name FROM unitEntity WHERE id = ?""", mapper, 1) {
      bindString(0, unitId)
    }

    override fun toString(): String = "Unit.sq:selectUnitName"
  }

  private inner class SelectUnitOwnerIdQuery<out T : Any>(
    public val unitId: String,
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("unitEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-99_580_654,
        """SELECT ownerId FROM unitEntity WHERE id = ? AND subjectId = ?""", mapper, 2) {
      bindString(0, unitId)
      bindString(1, subjectId)
    }

    override fun toString(): String = "Unit.sq:selectUnitOwnerId"
  }

  private inner class UnitByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // Also listens on subjectEntity, since subjectOwnerId comes from that table.
      driver.addListener("unitEntity", "subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("unitEntity", "subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // As in GetUnitNamesForCardsQuery, the placeholder list depends on the collection size, so
      // the statement has no fixed identifier.
      val jobsIdIndexes = createArguments(count = jobsId.size)
      // The inner JOIN drops any unit whose subjectId has no matching subjectEntity row. With no
      // LIMIT, the parameter count is exactly jobsId.size.
      return driver.executeQuery(null,
          """
          |SELECT
          |    u.id,
          |    u.ownerId,
          |    u.name,
          |    u.subjectId,
          |    u.modifiedOn,
          |    u.unitOrder,
          |    s.ownerId AS subjectOwnerId
          |FROM unitEntity AS u JOIN subjectEntity AS s ON u.subjectId = s.id WHERE u.id IN $jobsIdIndexes
          """.trimMargin(), mapper, jobsId.size) {
        // Each job id is bound at its index in the collection's iteration order, matching the
        // placeholders in the IN list one to one.
        jobsId.forEachIndexed { index, job_id ->
          bindString(index, job_id)
        }
      }
    }

    override fun toString(): String = "Unit.sq:unitByJobSyncJobId"
  }
}
