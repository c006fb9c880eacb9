/*
 * Gives typed access to the testEntity table and to read-only joins with testResultEntity,
 * testCardEntity and subjectEntity, all through a SQLDelight SqlDriver. Each read comes as a
 * generic overload that hands columns by position to a caller's mapper, plus a convenience
 * overload that builds a row class. Reads return Query objects that register listeners on the
 * tables they read, so they re-run when told those tables changed. Every write runs one statement
 * and then calls notifyQueries with "testEntity", which is what makes those listeners fire.
 * testEntityAdapter converts learningDirection to and from its stored string and examResult to and
 * from its stored long on both paths.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * TransacterImpl supplies notifyQueries and transaction support, and every query and statement
 * here goes through the same driver.
 */
class TestQueries(
  driver: SqlDriver,
  private val testEntityAdapter: TestEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Because the SQL is SELECT *, cursor positions 0 to 12 rely on the table's column order
   * matching the mapper's parameter order. Columns read with !! throw a NullPointerException if a
   * NULL is stored there. examResult is decoded only when the stored long is non-null, so NULL
   * stays null.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    learningDirection: LearningDirection,
    subjectId: String,
    subjectOwnerId: String,
    shareLink: String?,
    sharedOwnerId: String?,
    sharedId: String?,
    examResult: Int?,
    createdDate: Long?,
    testDate: Long?,
    ownerId: String,
    testName: String,
    modifiedOn: Long,
  ) -> T): Query<T> = Query(-1872943781, arrayOf("testEntity"), driver, "Test.sq",
      "selectAll", "SELECT * FROM testEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      testEntityAdapter.learningDirectionAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { testEntityAdapter.examResultAdapter.decode(it) },
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * Builds one TestEntity per row, so the result lists every row in the table and is empty for an
   * empty table.
   */
  public fun selectAll(): Query<TestEntity> = selectAll { id, learningDirection, subjectId,
      subjectOwnerId, shareLink, sharedOwnerId, sharedId, examResult, createdDate, testDate, ownerId,
      testName, modifiedOn ->
    TestEntity(
      id,
      learningDirection,
      subjectId,
      subjectOwnerId,
      shareLink,
      sharedOwnerId,
      sharedId,
      examResult,
      createdDate,
      testDate,
      ownerId,
      testName,
      modifiedOn
    )
  }

  /**
   * Decodes columns exactly as selectAll does. SelectByIdQuery does the filtering by id and the
   * change listening.
   */
  public fun <T : Any> selectById(id: String, mapper: (
    id: String,
    learningDirection: LearningDirection,
    subjectId: String,
    subjectOwnerId: String,
    shareLink: String?,
    sharedOwnerId: String?,
    sharedId: String?,
    examResult: Int?,
    createdDate: Long?,
    testDate: Long?,
    ownerId: String,
    testName: String,
    modifiedOn: Long,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      testEntityAdapter.learningDirectionAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { testEntityAdapter.examResultAdapter.decode(it) },
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getLong(12)!!
    )
  }

  /**
   * The lambda parameter is named id_ so that it does not shadow the id argument of the method.
   */
  public fun selectById(id: String): Query<TestEntity> = selectById(id) { id_, learningDirection,
      subjectId, subjectOwnerId, shareLink, sharedOwnerId, sharedId, examResult, createdDate, testDate,
      ownerId, testName, modifiedOn ->
    TestEntity(
      id_,
      learningDirection,
      subjectId,
      subjectOwnerId,
      shareLink,
      sharedOwnerId,
      sharedId,
      examResult,
      createdDate,
      testDate,
      ownerId,
      testName,
      modifiedOn
    )
  }

  /**
   * The argument is named id, but SelectBySubjectIdQuery binds it against the subjectId column, so
   * it takes a subject id and not a test id.
   */
  public fun <T : Any> selectBySubjectId(id: String, mapper: (
    id: String,
    learningDirection: LearningDirection,
    subjectId: String,
    subjectOwnerId: String,
    shareLink: String?,
    sharedOwnerId: String?,
    sharedId: String?,
    examResult: Int?,
    createdDate: Long?,
    testDate: Long?,
    ownerId: String,
    testName: String,
    modifiedOn: Long,
  ) -> T): Query<T> = SelectBySubjectIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      testEntityAdapter.learningDirectionAdapter.decode(cursor.getString(1)!!),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.let { testEntityAdapter.examResultAdapter.decode(it) },
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getLong(12)!!
    )
  }

  public fun selectBySubjectId(id: String): Query<TestEntity> = selectBySubjectId(id) { id_,
      learningDirection, subjectId, subjectOwnerId, shareLink, sharedOwnerId, sharedId, examResult,
      createdDate, testDate, ownerId, testName, modifiedOn ->
    TestEntity(
      id_,
      learningDirection,
      subjectId,
      subjectOwnerId,
      shareLink,
      sharedOwnerId,
      sharedId,
      examResult,
      createdDate,
      testDate,
      ownerId,
      testName,
      modifiedOn
    )
  }

  /**
   * Column order follows TestCenterSubjectTestsDataQuery's SELECT list. testResult comes from
   * getDouble and cardsCount from a COUNT subquery. isNew is a 0/1 expression read back as a
   * Boolean.
   */
  public fun <T : Any> testCenterSubjectTestsData(
    subjectId: String,
    exercise: Boolean,
    ownerId: String?,
    mapper: (
      testName: String,
      id: String,
      sharedOwnerId: String?,
      testResult: Double?,
      cardsCount: Long,
      learningDirection: LearningDirection,
      isNew: Boolean,
    ) -> T,
  ): Query<T> = TestCenterSubjectTestsDataQuery(subjectId, exercise, ownerId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getDouble(3),
      cursor.getLong(4)!!,
      testEntityAdapter.learningDirectionAdapter.decode(cursor.getString(5)!!),
      cursor.getBoolean(6)!!
    )
  }

  public fun testCenterSubjectTestsData(
    subjectId: String,
    exercise: Boolean,
    ownerId: String?,
  ): Query<TestCenterSubjectTestsData> = testCenterSubjectTestsData(subjectId, exercise, ownerId) {
      // The parameter order here must match the SELECT order of testName, id, sharedOwnerId,
      // testResult, cardsCount, learningDirection and isNew.
      testName, id, sharedOwnerId, testResult, cardsCount, learningDirection, isNew ->
    TestCenterSubjectTestsData(
      testName,
      id,
      sharedOwnerId,
      testResult,
      cardsCount,
      learningDirection,
      isNew
    )
  }

  /**
   * The columns come in a different order than in testCenterSubjectTestsData: isNew sits at index
   * 3 and testResult at index 4.
   */
  public fun <T : Any> testDetailsTestData(testId: String,
      mapper: (
    testName: String,
    id: String,
    sharedOwnerId: String?,
    isNew: Boolean,
    testResult: Double?,
    cardsCount: Long,
    learningDirection: LearningDirection,
  ) -> T): Query<T> = TestDetailsTestDataQuery(testId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getBoolean(3)!!,
      cursor.getDouble(4),
      cursor.getLong(5)!!,
      testEntityAdapter.learningDirectionAdapter.decode(cursor.getString(6)!!)
    )
  }

  public fun testDetailsTestData(testId: String): Query<TestDetailsTestData> =
      testDetailsTestData(testId) { testName, id, sharedOwnerId, isNew, testResult, cardsCount,
      learningDirection ->
    TestDetailsTestData(
      testName,
      id,
      sharedOwnerId,
      isNew,
      testResult,
      cardsCount,
      learningDirection
    )
  }

  /**
   * Yields a single row whose only column is the count.
   */
  public fun selectNewTestsCount(
    subjectId: String,
    exercise: Boolean,
    ownerId: String?,
  ): Query<Long> = SelectNewTestsCountQuery(subjectId, exercise, ownerId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns one id per row whose testName matches exactly, so a caller gets as many rows as there
   * are tests with that name.
   */
  public fun getTestIdByName(testName: String): Query<String> = GetTestIdByNameQuery(testName) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The stored ownerId is non-null in the mapper, so a NULL there throws at read time.
   */
  public fun selectTestOwnerId(testId: String): Query<String> = SelectTestOwnerIdQuery(testId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Reads only the modifiedOn column, which updateModificationDate and renameTest write.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * EXISTS yields 0 or 1, which getBoolean turns into false or true.
   */
  public fun isExerciseExists(sharedTestId: String?, ownerId: String?): Query<Boolean> =
      IsExerciseExistsQuery(sharedTestId, ownerId) { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * The query inner-joins testCardEntity, so a test with three cards gives three rows that repeat
   * id, subjectId and learningDirection, each with a different cardId. A test with no cards gives
   * no rows.
   */
  public fun <T : Any> exercisePracticeData(
    sharedTestId: String?,
    refererId: String?,
    mapper: (
      id: String,
      subjectId: String,
      learningDirection: LearningDirection,
      cardId: String,
    ) -> T,
  ): Query<T> = ExercisePracticeDataQuery(sharedTestId, refererId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      testEntityAdapter.learningDirectionAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!
    )
  }

  public fun exercisePracticeData(sharedTestId: String?, refererId: String?): Query<ExercisePracticeData>
      = exercisePracticeData(sharedTestId, refererId) { id, subjectId, learningDirection, cardId ->
    ExercisePracticeData(
      id,
      subjectId,
      learningDirection,
      cardId
    )
  }

  /**
   * INSERT OR REPLACE means a row that conflicts on a unique key is replaced instead of raising an
   * error, which makes this call act as an upsert.
   */
  public fun insert(testEntity: TestEntity) {
    driver.execute(-2054584285,
        """INSERT OR REPLACE INTO testEntity (id, learningDirection, subjectId, subjectOwnerId, shareLink, sharedOwnerId, sharedId, examResult, createdDate, testDate, ownerId, testName, modifiedOn) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        13) {
          bindString(0, testEntity.id)
          // The enum is stored as the string produced by the adapter. Reads call decode on the
          // same adapter, so the two must stay in step.
          bindString(1, testEntityAdapter.learningDirectionAdapter.encode(testEntity.learningDirection))
          bindString(2, testEntity.subjectId)
          bindString(3, testEntity.subjectOwnerId)
          // Nullable properties bind SQL NULL when they are null.
          bindString(4, testEntity.shareLink)
          bindString(5, testEntity.sharedOwnerId)
          bindString(6, testEntity.sharedId)
          // A null examResult binds NULL, and encode is called only for a real value.
          bindLong(7, testEntity.examResult?.let { testEntityAdapter.examResultAdapter.encode(it) })
          bindLong(8, testEntity.createdDate)
          bindLong(9, testEntity.testDate)
          bindString(10, testEntity.ownerId)
          bindString(11, testEntity.testName)
          bindLong(12, testEntity.modifiedOn)
        }
    // Uses the same identifier as the statement above. Emitting "testEntity" reaches every Query
    // listening on that table, including the join queries below.
    notifyQueries(-2054584285) { emit ->
      emit("testEntity")
    }
  }

  public fun deleteAll() {
    // The statement has no WHERE clause, so it removes every row, and the 0 means there are no
    // parameters to bind.
    driver.execute(-515677620, """DELETE FROM testEntity""", 0)
    notifyQueries(-515677620) { emit ->
      emit("testEntity")
    }
  }

  public fun deleteBySubjectId(subjectId: String) {
    // Removes every test whose subjectId matches. If none match, nothing changes, but listeners
    // are still notified.
    driver.execute(464443003, """DELETE FROM testEntity WHERE subjectId = ?""", 1) {
          bindString(0, subjectId)
        }
    notifyQueries(464443003) { emit ->
      emit("testEntity")
    }
  }

  public fun deleteById(id: String) {
    driver.execute(1193904263, """DELETE FROM testEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(1193904263) { emit ->
      emit("testEntity")
    }
  }

  /**
   * The arguments bind in SQL order, so the new timestamp goes first and the test id second.
   */
  public fun updateModificationDate(modificationDate: Long, testId: String) {
    driver.execute(881886141, """UPDATE testEntity SET modifiedOn = ? WHERE id = ?""", 2) {
          bindLong(0, modificationDate)
          bindString(1, testId)
        }
    notifyQueries(881886141) { emit ->
      emit("testEntity")
    }
  }

  public fun updateTestDirection(learningDirection: LearningDirection, testId: String) {
    // The new direction is encoded the same way as in insert, so decode can still read it.
    driver.execute(-1202912358, """UPDATE testEntity SET learningDirection = ? WHERE id = ?""", 2) {
          bindString(0, testEntityAdapter.learningDirectionAdapter.encode(learningDirection))
          bindString(1, testId)
        }
    notifyQueries(-1202912358) { emit ->
      emit("testEntity")
    }
  }

  public fun renameTest(
    testName: String,
    modifiedOn: Long,
    testId: String,
  ) {
    // Writes the name and the timestamp in one statement, so a rename also moves the test in any
    // ordering by modifiedOn.
    driver.execute(-1821564582, """UPDATE testEntity SET testName = ?, modifiedOn = ? WHERE id = ?""", 3) {
          bindString(0, testName)
          bindLong(1, modifiedOn)
          bindString(2, testId)
        }
    notifyQueries(-1821564582) { emit ->
      emit("testEntity")
    }
  }

  /**
   * This is an inner class so it can use the outer driver. It listens only on testEntity, because
   * that is the only table its SQL reads.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", listener = listener)
    }

    /**
     * The id is bound as parameter 0 whenever the query runs, so the value captured at creation is
     * reused on every refresh.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2068326232, """SELECT * FROM testEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    /**
     * This label is what a Query shows when it is printed or logged.
     */
    override fun toString(): String = "Test.sq:selectById"
  }

  private inner class SelectBySubjectIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1918376586, """SELECT * FROM testEntity WHERE subjectId = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Test.sq:selectBySubjectId"
  }

  /**
   * Filters a subject's tests by the exercise flag and ownerId, and computes for each test a
   * percentage result, a card count and whether a result row exists.
   */
  private inner class TestCenterSubjectTestsDataQuery<out T : Any>(
    public val subjectId: String,
    public val exercise: Boolean,
    public val ownerId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The SQL reads all three tables, so a change in any of them has to make this query re-run.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", "testResultEntity", "testCardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", "testResultEntity", "testCardEntity", listener =
          listener)
    }

    // A null owner id has to be compared with IS / IS NOT instead of = / !=
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
        |SELECT t.testName,
        |  t.id,
        |  t.sharedOwnerId,
        |  CASE WHEN tr.cardsPracticed > 0 THEN tr.cardsAnsweredRight / CAST(tr.cardsPracticed AS REAL) * 100 ELSE 0 END AS testResult,
        |  (SELECT COUNT(*) FROM testCardEntity WHERE testId = t.id) AS cardsCount,
        |  t.learningDirection,
        |  tr.id IS NULL AS isNew FROM testEntity AS t
        |LEFT JOIN testResultEntity AS tr ON t.id = tr.testId
        |  WHERE subjectId = ?
        |  AND CASE WHEN ? THEN t.sharedOwnerId ${if (ownerId == null) "IS NOT" else "!="} ? ELSE t.sharedOwnerId ${if (ownerId == null) "IS" else "="} ? END
        |  GROUP BY t.id HAVING max(ifnull(tr.modifiedOn, 1))
        |  ORDER BY isNew DESC, t.modifiedOn DESC
        """.trimMargin(), mapper, 4) {
      // ownerId is bound twice because each CASE branch has its own placeholder, and only the
      // branch chosen by exercise is compared. For example, with exercise=true and ownerId "u1"
      // the filter keeps rows where t.sharedOwnerId != "u1". In SQL a NULL sharedOwnerId makes !=
      // yield NULL, so those rows drop out. With exercise=false and ownerId null the filter keeps
      // rows where sharedOwnerId IS NULL. In the result, 7 right out of 10 practised gives
      // 7/10.0*100 = 70.0, and no result row or 0 practised gives 0. GROUP BY with HAVING
      // max(ifnull(tr.modifiedOn, 1)) keeps one row per test, and ifnull keeps tests with no
      // result.
      bindString(0, subjectId)
      bindBoolean(1, exercise)
      bindString(2, ownerId)
      bindString(3, ownerId)
    }

    /**
     * This label is what a Query shows when it is printed or logged.
     */
    override fun toString(): String = "Test.sq:testCenterSubjectTestsData"
  }

  /**
   * Computes the same result percentage, card count and isNew flag, but for the single test given
   * by testId.
   */
  private inner class TestDetailsTestDataQuery<out T : Any>(
    public val testId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", "testResultEntity", "testCardEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", "testResultEntity", "testCardEntity", listener =
          listener)
    }

    /**
     * The identifier passed here is non-null, because this SQL text is fixed, unlike the
     * null-owner queries whose text changes with their arguments.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1904564130,
        """SELECT t.testName,
        |  t.id,
        |  t.sharedOwnerId,
        |  tr.id IS NULL AS isNew,
        |  CASE WHEN tr.cardsPracticed > 0 THEN tr.cardsAnsweredRight / CAST(tr.cardsPracticed AS REAL) * 100 ELSE 0 END AS testResult,
        |  (SELECT COUNT(*) FROM testCardEntity WHERE testId = t.id) AS cardsCount,
        |  t.learningDirection FROM testEntity AS t
        |LEFT JOIN testResultEntity AS tr ON t.id = tr.testId
        |    WHERE t.id = ?
        |    GROUP BY t.id HAVING max(ifnull(tr.modifiedOn, 1))
        |    ORDER BY tr.modifiedOn DESC""".trimMargin(), mapper, 1) {
      bindString(0, testId)
    }

    override fun toString(): String = "Test.sq:testDetailsTestData"
  }

  /**
   * Counts a subject's tests that have no result row, using the same exercise and ownerId filter
   * as TestCenterSubjectTestsDataQuery. It does not read testCardEntity, so it listens only on
   * testEntity and testResultEntity.
   */
  private inner class SelectNewTestsCountQuery<out T : Any>(
    public val subjectId: String,
    public val exercise: Boolean,
    public val ownerId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", "testResultEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", "testResultEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
        |SELECT count(t.id) FROM testEntity AS t
        |    LEFT JOIN testResultEntity AS tr ON t.id = tr.testId
        |    WHERE subjectId = ?
        |    AND tr.id IS NULL
        |    AND CASE WHEN ? THEN sharedOwnerId ${if (ownerId == null) "IS NOT" else "!="} ? ELSE sharedOwnerId ${if (ownerId == null) "IS" else "="} ? END
        """.trimMargin(), mapper, 4) {
      // Binding order matches the placeholders: subject, flag, then ownerId once for each CASE
      // branch.
      bindString(0, subjectId)
      bindBoolean(1, exercise)
      bindString(2, ownerId)
      bindString(3, ownerId)
    }

    override fun toString(): String = "Test.sq:selectNewTestsCount"
  }

  /**
   * Matches on the exact testName string.
   */
  private inner class GetTestIdByNameQuery<out T : Any>(
    public val testName: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1100786555, """SELECT id FROM testEntity WHERE testName = ?""", mapper,
        1) {
      bindString(0, testName)
    }

    override fun toString(): String = "Test.sq:getTestIdByName"
  }

  /**
   * Looks up a single column by id. An unknown id gives an empty result instead of an error.
   */
  private inner class SelectTestOwnerIdQuery<out T : Any>(
    public val testId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(519362550, """SELECT ownerId FROM testEntity WHERE id = ?""", mapper,
        1) {
      bindString(0, testId)
    }

    override fun toString(): String = "Test.sq:selectTestOwnerId"
  }

  /**
   * Looks up a single column by id. An unknown id gives an empty result.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-112244056, """SELECT modifiedOn FROM testEntity WHERE id = ?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "Test.sq:getModificationDateById"
  }

  /**
   * Asks whether any test whose subject row exists in subjectEntity has the given sharedId and a
   * sharedOwnerId different from ownerId. A null sharedTestId is matched with IS, so it finds
   * tests whose sharedId is NULL. A null ownerId turns the owner check into IS NOT NULL. The
   * identifier is null because the SQL text changes with these nulls.
   */
  private inner class IsExerciseExistsQuery<out T : Any>(
    public val sharedTestId: String?,
    public val ownerId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", "subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", "subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
        |SELECT EXISTS (
        |  SELECT 1 FROM testEntity INNER JOIN subjectEntity AS s ON subjectId = s.id
        |    WHERE sharedId ${if (sharedTestId == null) "IS" else "="} ? AND sharedOwnerId ${if (ownerId == null) "IS NOT" else "!="} ?
        |)
        """.trimMargin(), mapper, 2) {
      // Both values are bound even when null, because the IS and IS NOT forms still have a
      // placeholder to compare against.
      bindString(0, sharedTestId)
      bindString(1, ownerId)
    }

    override fun toString(): String = "Test.sq:isExerciseExists"
  }

  /**
   * Lists the cards of tests with the given sharedId whose sharedOwnerId equals refererId, or is
   * NULL when refererId is null. Tests without a matching subjectEntity row are left out by the
   * inner join.
   */
  private inner class ExercisePracticeDataQuery<out T : Any>(
    public val sharedTestId: String?,
    public val refererId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("testEntity", "testCardEntity", "subjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("testEntity", "testCardEntity", "subjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
        |SELECT
        |  t.id,
        |  t.subjectId,
        |  t.learningDirection,
        |  tc.cardId
        |  FROM testEntity AS t
        |INNER JOIN testCardEntity AS tc ON t.id = tc.testId
        |INNER JOIN subjectEntity AS s ON t.subjectId = s.id
        |    WHERE t.sharedId ${if (sharedTestId == null) "IS" else "="} ? AND t.sharedOwnerId ${if (refererId != null) "=" else "IS"} ?
        """.trimMargin(), mapper, 2) {
      // The two bindings feed the two placeholders in the WHERE clause, in the order they appear.
      bindString(0, sharedTestId)
      bindString(1, refererId)
    }

    override fun toString(): String = "Test.sq:exercisePracticeData"
  }
}
