/*
 * Reads and writes rows of the testResultEntity table through a SqlDriver. Reads return SQLDelight
 * Query objects, and writes run at once. Each read has a generic form that hands decoded cursor
 * columns to a caller's mapper, plus an overload that builds TestResultEntity or
 * TestDetailsTestResultsData. Filtered reads are private inner Query subclasses that bind their
 * argument on each execute and listen on the testResultEntity table. Every write then calls
 * notifyQueries for that table, so those listening queries re-run.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * testResultEntityAdapter converts the two card-count columns between their stored Long and the
 * Int used in Kotlin, in both directions.
 */
public class TestResultQueries(
  driver: SqlDriver,
  private val testResultEntityAdapter: TestResultEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position, so indexes 0 to 6 must match the column order that SELECT *
   * returns. Each !! throws if that column holds NULL, and indexes 2 and 3 are decoded from Long
   * through the adapter.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    testId: String,
    cardsAnsweredRight: Int,
    cardsPracticed: Int,
    testDate: Long,
    ownerId: String,
    modifiedOn: Long,
  ) -> T): Query<T> = Query(129342, arrayOf("testResultEntity"), driver, "TestResult.sq",
      "selectAll", "SELECT * FROM testResultEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      testResultEntityAdapter.cardsAnsweredRightAdapter.decode(cursor.getLong(2)!!),
      testResultEntityAdapter.cardsPracticedAdapter.decode(cursor.getLong(3)!!),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun selectAll(): Query<TestResultEntity> = selectAll { id, testId, cardsAnsweredRight,
      cardsPracticed, testDate, ownerId, modifiedOn ->
    TestResultEntity(
      id,
      testId,
      cardsAnsweredRight,
      cardsPracticed,
      testDate,
      ownerId,
      modifiedOn
    )
  }

  /**
   * Decodes rows by position exactly as selectAll does, but only rows whose id equals the bound
   * argument are returned.
   */
  public fun <T : Any> selectById(id: String, mapper: (
    id: String,
    testId: String,
    cardsAnsweredRight: Int,
    cardsPracticed: Int,
    testDate: Long,
    ownerId: String,
    modifiedOn: Long,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      testResultEntityAdapter.cardsAnsweredRightAdapter.decode(cursor.getLong(2)!!),
      testResultEntityAdapter.cardsPracticedAdapter.decode(cursor.getLong(3)!!),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun selectById(id: String): Query<TestResultEntity> = selectById(id) { id_, testId,
      cardsAnsweredRight, cardsPracticed, testDate, ownerId, modifiedOn ->
    TestResultEntity(
      id_,
      testId,
      cardsAnsweredRight,
      cardsPracticed,
      testDate,
      ownerId,
      modifiedOn
    )
  }

  /**
   * getDouble(2)!! depends on the CASE in the SQL giving 0 rather than NULL from a division by
   * zero when nothing was practiced.
   */
  public fun <T : Any> testDetailsTestResultsData(testId: String, mapper: (
    id: String,
    modifiedOn: Long,
    RESULT: Double,
  ) -> T): Query<T> = TestDetailsTestResultsDataQuery(testId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getLong(1)!!,
      cursor.getDouble(2)!!
    )
  }

  public fun testDetailsTestResultsData(testId: String): Query<TestDetailsTestResultsData> =
      testDetailsTestResultsData(testId) { id, modifiedOn, RESULT ->
    TestDetailsTestResultsData(
      id,
      modifiedOn,
      RESULT
    )
  }

  /**
   * Returns the rows whose id is in the collection, decoded like selectAll.
   */
  public fun <T : Any> testResultBySyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    testId: String,
    cardsAnsweredRight: Int,
    cardsPracticed: Int,
    testDate: Long,
    ownerId: String,
    modifiedOn: Long,
  ) -> T): Query<T> = TestResultBySyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      testResultEntityAdapter.cardsAnsweredRightAdapter.decode(cursor.getLong(2)!!),
      testResultEntityAdapter.cardsPracticedAdapter.decode(cursor.getLong(3)!!),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun testResultBySyncJobId(jobsId: Collection<String>): Query<TestResultEntity> =
      testResultBySyncJobId(jobsId) { id, testId, cardsAnsweredRight, cardsPracticed, testDate,
      ownerId, modifiedOn ->
    TestResultEntity(
      id,
      testId,
      cardsAnsweredRight,
      cardsPracticed,
      testDate,
      ownerId,
      modifiedOn
    )
  }

  /**
   * Reads only the modifiedOn column of the row with this id, taken with !! at index 0.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) {
      cursor ->
    cursor.getLong(0)!!
  }

  public fun insert(testResultEntity: TestResultEntity) {
    // INSERT OR REPLACE replaces a row that conflicts on a key or unique constraint instead of
    // failing. Bind indexes 0 to 6 follow the column list, and the two counters are encoded to
    // Long first.
    driver.execute(-1107757280, """INSERT OR REPLACE INTO testResultEntity (id, testId, cardsAnsweredRight, cardsPracticed, testDate, ownerId, modifiedOn) VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
          bindString(0, testResultEntity.id)
          bindString(1, testResultEntity.testId)
          bindLong(2,
              testResultEntityAdapter.cardsAnsweredRightAdapter.encode(testResultEntity.cardsAnsweredRight))
          bindLong(3,
              testResultEntityAdapter.cardsPracticedAdapter.encode(testResultEntity.cardsPracticed))
          bindLong(4, testResultEntity.testDate)
          bindString(5, testResultEntity.ownerId)
          bindLong(6, testResultEntity.modifiedOn)
        }
    // Emitting the table name makes every query listening on testResultEntity re-run; each delete
    // below does the same.
    notifyQueries(-1107757280) { emit ->
      emit("testResultEntity")
    }
  }

  public fun deleteAll() {
    // The notification that follows runs even when the table was already empty.
    driver.execute(1357395503, """DELETE FROM testResultEntity""", 0)
    notifyQueries(1357395503) { emit ->
      emit("testResultEntity")
    }
  }

  public fun deleteByTestId(testId: String) {
    // Removes all results of one test; no matching rows is not an error.
    driver.execute(1784707254, """DELETE FROM testResultEntity WHERE testId = ?""", 1) {
          bindString(0, testId)
        }
    notifyQueries(1784707254) { emit ->
      emit("testResultEntity")
    }
  }

  public fun deleteById(id: String) {
    driver.execute(-870371068, """DELETE FROM testResultEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-870371068) { emit ->
      emit("testResultEntity")
    }
  }

  /**
   * Listeners attach to the whole table, so a write to any row, not just this id, triggers a
   * re-run.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testResultEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testResultEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(4050901, """SELECT * FROM testResultEntity WHERE id = ?""", mapper,
        1) {
      bindString(0, id)
    }

    override fun toString(): String = "TestResult.sq:selectById"
  }

  private inner class TestDetailsTestResultsDataQuery<out T : Any>(
    public val testId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testResultEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testResultEntity", listener = listener)
    }

    /**
     * The CAST avoids SQLite integer division: 7 right of 8 practiced gives 7 / 8.0 * 100 = 87.5,
     * whereas 7 / 8 would give 0. Rows with cardsPracticed 0 yield 0, and the newest modifiedOn
     * comes first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1974662213, """
    |SELECT
    |  id,
    |  modifiedOn,
    |  CASE WHEN cardsPracticed > 0 THEN cardsAnsweredRight / CAST(cardsPracticed AS REAL) * 100 ELSE 0 END AS result
    |  FROM testResultEntity WHERE testId = ?
    |  ORDER BY modifiedOn DESC
    """.trimMargin(), mapper, 1) {
      bindString(0, testId)
    }

    override fun toString(): String = "TestResult.sq:testDetailsTestResultsData"
  }

  private inner class TestResultBySyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testResultEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testResultEntity", listener = listener)
    }

    /**
     * The placeholder list is rebuilt on each execute from jobsId.size, so the SQL text varies
     * with the collection size. Values bind from index 0 in the collection's iteration order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT * FROM testResultEntity WHERE id IN ${createArguments(count = jobsId.size)}""",
        mapper, jobsId.size) {
          var index = 0
          jobsId.forEach { jobsId_ ->
            bindString(index, jobsId_)
            index++
          }
        }

    override fun toString(): String = "TestResult.sq:testResultBySyncJobId"
  }

  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testResultEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testResultEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1072294581, """SELECT modifiedOn FROM testResultEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "TestResult.sq:getModificationDateById"
  }
}
