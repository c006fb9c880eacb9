/*
 * Reads and writes the phaseEntity table through a SQLDelight driver. Each read returns a Query
 * whose row lambda decodes Long columns into Int through the matching PhaseEntity.Adapter
 * converter, then passes the values to a caller mapper. The overloads without a mapper build
 * default row types. Each write runs one statement and then notifies the "phaseEntity" key, which
 * every query here listens on, so observers re-execute. Parameterized reads use inner Query
 * subclasses that bind their argument each time they run.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PhaseQueries(
  driver: SqlDriver,
  private val phaseEntityAdapter: PhaseEntity.Adapter,
) : TransacterImpl(driver) {
  public fun <T : Any> selectAll(mapper: (
    id: Int,
    number: Int,
    duration: Int,
    reached: Boolean,
  ) -> T): Query<T> {
    // SELECT * means indices 0 to 3 follow the table's column order. Each Int column arrives as a
    // Long and is decoded by its adapter, while reached is read directly as a boolean.
    return Query(-1_009_529_690, arrayOf("phaseEntity"), driver, "Phase.sq", "selectAll", """SELECT * FROM phaseEntity ORDER BY number""") { cursor ->
      val id = phaseEntityAdapter.idAdapter.decode(cursor.getLong(0)!!)
      val number = phaseEntityAdapter.numberAdapter.decode(cursor.getLong(1)!!)
      val duration = phaseEntityAdapter.durationAdapter.decode(cursor.getLong(2)!!)
      mapper(
        id,
        number,
        duration,
        cursor.getBoolean(3)!!
      )
    }
  }

  public fun selectAll(): Query<PhaseEntity> = selectAll { id, number, duration, reached ->
    PhaseEntity(
      id,
      number,
      duration,
      reached
    )
  }

  /**
   * On an empty table, max() still yields one row holding NULL, so decoding is skipped and the
   * mapper receives null. Rows numbered 1, 2 and 5 give 5.
   */
  public fun <T : Any> getMaxPhase(mapper: (Int?) -> T): Query<T> =
      Query(-1_506_116_274, arrayOf("phaseEntity"), driver, "Phase.sq", "getMaxPhase", """SELECT max(number) FROM phaseEntity""") { cursor ->
    mapper(
      cursor.getLong(0)?.let { phaseEntityAdapter.numberAdapter.decode(it) }
    )
  }

  public fun getMaxPhase(): Query<GetMaxPhase> = getMaxPhase { max ->
    GetMaxPhase(
      max
    )
  }

  /**
   * With min() as the only aggregate, SQLite takes the bare duration column from the row holding
   * the smallest number. Rows (1, 30) and (2, 60) therefore give phase 1 and duration 30.
   */
  public fun <T : Any> minPhaseInfo(mapper: (
    phase: Int?,
    duration: Int,
  ) -> T): Query<T> =
      Query(-136_068_778, arrayOf("phaseEntity"), driver, "Phase.sq", "minPhaseInfo", """SELECT min(number) phase, duration FROM phaseEntity""") { cursor ->
    mapper(
      cursor.getLong(0)?.let { phaseEntityAdapter.numberAdapter.decode(it) },
      phaseEntityAdapter.durationAdapter.decode(cursor.getLong(1)!!)
    )
  }

  public fun minPhaseInfo(): Query<MinPhaseInfo> = minPhaseInfo { phase, duration ->
    MinPhaseInfo(
      phase,
      duration
    )
  }

  /**
   * Indices 0 to 2 match the explicit column list in PhaseInfoQuery, which leaves out id.
   */
  public fun <T : Any> phaseInfo(phase: Int, mapper: (
    number: Int,
    duration: Int,
    reached: Boolean,
  ) -> T): Query<T> = PhaseInfoQuery(phase) { cursor ->
    mapper(
      phaseEntityAdapter.numberAdapter.decode(cursor.getLong(0)!!),
      phaseEntityAdapter.durationAdapter.decode(cursor.getLong(1)!!),
      cursor.getBoolean(2)!!
    )
  }

  public fun phaseInfo(phase: Int): Query<PhaseInfo> = phaseInfo(phase) { number, duration, reached
    ->
    PhaseInfo(
      number,
      duration,
      reached
    )
  }

  /**
   * COUNT(*) always yields exactly one non-null row, so the Long is returned without an adapter.
   */
  public fun getPhaseCount(): Query<Long> = Query(-876_348_053, arrayOf("phaseEntity"), driver,
      "Phase.sq", "getPhaseCount", """SELECT COUNT(*) FROM  phaseEntity""") { cursor ->
    cursor.getLong(0)!!
  }

  public fun <T : Any> getPhaseByNumber(number: Int, mapper: (
    id: Int,
    number: Int,
    duration: Int,
    reached: Boolean,
  ) -> T): Query<T> = GetPhaseByNumberQuery(number) { cursor ->
    mapper(
      phaseEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      phaseEntityAdapter.numberAdapter.decode(cursor.getLong(1)!!),
      phaseEntityAdapter.durationAdapter.decode(cursor.getLong(2)!!),
      cursor.getBoolean(3)!!
    )
  }

  /**
   * The lambda names its second value number_ so it does not shadow the number parameter.
   */
  public fun getPhaseByNumber(number: Int): Query<PhaseEntity> = getPhaseByNumber(number) { id,
      number_, duration, reached ->
    PhaseEntity(
      id,
      number_,
      duration,
      reached
    )
  }

  public fun insert(phaseEntity: PhaseEntity) {
    // INSERT OR REPLACE removes any row with a conflicting key before inserting. Re-inserting an
    // existing phase therefore overwrites it instead of failing.
    driver.execute(2_099_125_432,
        """INSERT OR REPLACE INTO phaseEntity (id, number, duration, reached) VALUES (?, ?, ?, ?)""", 4) {
          bindLong(0, phaseEntityAdapter.idAdapter.encode(phaseEntity.id))
          bindLong(1, phaseEntityAdapter.numberAdapter.encode(phaseEntity.number))
          bindLong(2, phaseEntityAdapter.durationAdapter.encode(phaseEntity.duration))
          bindBoolean(3, phaseEntity.reached)
        }
    // Emitting the table name wakes every listener registered under "phaseEntity", so all queries
    // above re-run after this write.
    notifyQueries(2_099_125_432) { emit ->
      emit("phaseEntity")
    }
  }

  public fun deleteAll() {
    // The statement has no placeholders, so the parameter count is 0 and no binder is passed.
    driver.execute(347_736_471, """DELETE FROM phaseEntity""", 0)
    notifyQueries(347_736_471) { emit ->
      emit("phaseEntity")
    }
  }

  public fun updatePhaseReachedStatus(reached: Boolean, phase: Int) {
    // Bind indices follow placeholder order, with reached at 0 and phase at 1. Every row with that
    // number is updated, and nothing changes if no row matches.
    driver.execute(639_311_633, """UPDATE phaseEntity SET reached = ? WHERE  number = ?""", 2) {
          bindBoolean(0, reached)
          bindLong(1, phaseEntityAdapter.numberAdapter.encode(phase))
        }
    notifyQueries(639_311_633) { emit ->
      emit("phaseEntity")
    }
  }

  /**
   * Keeps phase so that execute encodes and binds it on each run. Its listeners use the same table
   * key that the write methods notify.
   */
  private inner class PhaseInfoQuery<out T : Any>(
    public val phase: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("phaseEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("phaseEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(280_141_418,
        """SELECT number, duration, reached FROM phaseEntity WHERE number = ?""", mapper, 1) {
      bindLong(0, phaseEntityAdapter.numberAdapter.encode(phase))
    }

    override fun toString(): String = "Phase.sq:phaseInfo"
  }

  /**
   * Works like PhaseInfoQuery but selects every column, matching the four indices that
   * getPhaseByNumber decodes.
   */
  private inner class GetPhaseByNumberQuery<out T : Any>(
    public val number: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("phaseEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("phaseEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-746_546_012, """SELECT * FROM phaseEntity WHERE number = ?""", mapper,
        1) {
      bindLong(0, phaseEntityAdapter.numberAdapter.encode(number))
    }

    override fun toString(): String = "Phase.sq:getPhaseByNumber"
  }
}
