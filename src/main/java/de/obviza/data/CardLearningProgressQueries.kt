/*
 * Reads and writes learning-progress rows in the cardLearningProgressEntity table through a
 * SqlDriver. Each read returns a Query that can be run once or observed. The generic overloads
 * hand eight column values to a caller's mapper, and the plain overloads build a
 * CardLearningProgressEntity from them. Each write runs its statement, then calls notifyQueries
 * for the table so that queries listening on it re-run. Parameterised reads are inner Query
 * classes that register listeners on every table their SQL touches.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * The two adapters convert between Kotlin values and stored Longs: phase is stored as a Long and
 * surfaced as Int, and learningDirection is encoded before binding.
 */
public class CardLearningProgressQueries(
  driver: SqlDriver,
  private val cardLearningProgressEntityAdapter: CardLearningProgressEntity.Adapter,
  private val cardActivationStatusEntityAdapter: CardActivationStatusEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position from SELECT *, so the order 0..7 must match the table's column
   * order; only ownerId (index 5) may be null, and any other null column throws on the !!
   * assertion.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    questionAnswerId: String,
    due_date: Long,
    practiced_date: Long,
    phase: Int,
    ownerId: String?,
    modifiedOn: Long,
    repeatDate: Long,
  ) -> T): Query<T> = Query(1618942450, arrayOf("cardLearningProgressEntity"), driver, "CardLearningProgress.sq", "selectAll",
      "SELECT * FROM cardLearningProgressEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * Non-generic overloads like this one only pass the column values straight into the
   * CardLearningProgressEntity constructor in the same order.
   */
  public fun selectAll(): Query<CardLearningProgressEntity> = selectAll( { id, questionAnswerId,
      due_date, practiced_date, phase, ownerId, modifiedOn, repeatDate ->
    CardLearningProgressEntity(
      id,
      questionAnswerId,
      due_date,
      practiced_date,
      phase,
      ownerId,
      modifiedOn,
      repeatDate
    )
  }
  )

  /**
   * Despite the name, this filters on questionAnswerId, not id, and can return several rows.
   */
  public fun <T : Any> selectById(questionAnswerId: String, mapper: (
    id: String,
    questionAnswerId: String,
    due_date: Long,
    practiced_date: Long,
    phase: Int,
    ownerId: String?,
    modifiedOn: Long,
    repeatDate: Long,
  ) -> T): Query<T> = SelectByIdQuery(questionAnswerId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * The lambda parameter is named questionAnswerId_ to avoid shadowing the function argument of
   * the same name.
   */
  public fun selectById(questionAnswerId: String): Query<CardLearningProgressEntity> = selectById(
      questionAnswerId) { id, questionAnswerId_, due_date, practiced_date, phase, ownerId,
      modifiedOn, repeatDate ->
    CardLearningProgressEntity(
      id,
      questionAnswerId_,
      due_date,
      practiced_date,
      phase,
      ownerId,
      modifiedOn,
      repeatDate
    )
  }

  /**
   * Both arguments are nullable, and null is matched with IS so that a null argument finds rows
   * whose column is NULL instead of matching nothing.
   */
  public fun <T : Any> getLearningProgressByDirection(
    cardId: String?,
    learningDirection: LearningDirection?,
    mapper: (
      id: String,
      questionAnswerId: String,
      due_date: Long,
      practiced_date: Long,
      phase: Int,
      ownerId: String?,
      modifiedOn: Long,
      repeatDate: Long,
    ) -> T,
  ): Query<T> = GetLearningProgressByDirectionQuery(cardId, learningDirection) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * Rows are filtered through the activation-status table, so progress rows without matching
   * activation data are not returned.
   */
  public fun getLearningProgressByDirection(cardId: String?, learningDirection: LearningDirection?):
      Query<CardLearningProgressEntity> = getLearningProgressByDirection(cardId, learningDirection)
      { id, questionAnswerId, due_date, practiced_date, phase, ownerId, modifiedOn, repeatDate ->
    CardLearningProgressEntity(
      id,
      questionAnswerId,
      due_date,
      practiced_date,
      phase,
      ownerId,
      modifiedOn,
      repeatDate
    )
  }

  /**
   * Runs the same SQL as selectById, under its own statement identifier and query name.
   */
  public fun <T : Any> getLearningProgressByQAId(questionAnswerId: String, mapper: (
    id: String,
    questionAnswerId: String,
    due_date: Long,
    practiced_date: Long,
    phase: Int,
    ownerId: String?,
    modifiedOn: Long,
    repeatDate: Long,
  ) -> T): Query<T> = GetLearningProgressByQAIdQuery(questionAnswerId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  public fun getLearningProgressByQAId(questionAnswerId: String):
      Query<CardLearningProgressEntity> = getLearningProgressByQAId(questionAnswerId) { id,
      questionAnswerId_, due_date, practiced_date, phase, ownerId, modifiedOn, repeatDate ->
    CardLearningProgressEntity(
      id,
      questionAnswerId_,
      due_date,
      practiced_date,
      phase,
      ownerId,
      modifiedOn,
      repeatDate
    )
  }

  /**
   * Returns the progress rows whose id is in jobsId; the list of placeholders is built per call
   * from the collection's size.
   */
  public fun <T : Any> learningProgressesByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    questionAnswerId: String,
    due_date: Long,
    practiced_date: Long,
    phase: Int,
    ownerId: String?,
    modifiedOn: Long,
    repeatDate: Long,
  ) -> T): Query<T> = LearningProgressesByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cardLearningProgressEntityAdapter.phaseAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getLong(7)!!
    )
  }

  /**
   * Same column mapping as the other entity overloads, applied to the id-list query.
   */
  public fun learningProgressesByJobSyncJobId(jobsId: Collection<String>):
      Query<CardLearningProgressEntity> = learningProgressesByJobSyncJobId(jobsId) { id,
      questionAnswerId, due_date, practiced_date, phase, ownerId, modifiedOn, repeatDate ->
    CardLearningProgressEntity(
      id,
      questionAnswerId,
      due_date,
      practiced_date,
      phase,
      ownerId,
      modifiedOn,
      repeatDate
    )
  }

  /**
   * Yields only the modifiedOn column for one id; the !! assumes the column is never NULL.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows with practicedDate greater than 0, so rows storing 0 or a negative value are not
   * counted.
   */
  public fun selectPracticedCardsCount(): Query<Long> = Query(1648175398,
      arrayOf("cardLearningProgressEntity"), driver, "CardLearningProgress.sq",
      "selectPracticedCardsCount", "SELECT COUNT(*) FROM cardLearningProgressEntity WHERE practicedDate > 0") {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * INSERT OR REPLACE means that when a uniqueness constraint conflicts, the existing row is
   * replaced instead of the insert failing.
   */
  public fun insert(cardLearningProgressEntity: CardLearningProgressEntity): Unit {
    driver.execute(-1623543060, """INSERT OR REPLACE INTO cardLearningProgressEntity (id, questionAnswerId, dueDate, practicedDate, phase, ownerId, modifiedOn, repeatDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)""", 8) {
          bindString(0, cardLearningProgressEntity.id)
          bindString(1, cardLearningProgressEntity.questionAnswerId)
          bindLong(2, cardLearningProgressEntity.dueDate)
          bindLong(3, cardLearningProgressEntity.practicedDate)
          // phase is encoded through the adapter, the reverse of the decode used when reading
          // column 4.
          bindLong(4,
              cardLearningProgressEntityAdapter.phaseAdapter.encode(cardLearningProgressEntity.phase))
          // ownerId is nullable, and a null value is bound as SQL NULL.
          bindString(5, cardLearningProgressEntity.ownerId)
          bindLong(6, cardLearningProgressEntity.modifiedOn)
          bindLong(7, cardLearningProgressEntity.repeatDate)
        }
    // Notifying the table wakes every query registered on cardLearningProgressEntity, including
    // the direction query, which also listens on it.
    notifyQueries(-1623543060, {emit -> emit("cardLearningProgressEntity") })
  }

  /**
   * Removes every row and notifies listeners, even when the table was already empty.
   */
  public fun deleteAll(): Unit {
    driver.execute(-1318758685, """DELETE FROM cardLearningProgressEntity""", 0)
    notifyQueries(-1318758685, {emit -> emit("cardLearningProgressEntity") })
  }

  /**
   * Deletes by primary column id, unlike selectById, which matches questionAnswerId; listeners are
   * notified even if no row matched.
   */
  public fun deleteById(id: String): Unit {
    driver.execute(2068195024, """DELETE FROM cardLearningProgressEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(2068195024, {emit -> emit("cardLearningProgressEntity") })
  }

  /**
   * Holds the bound argument so that execute can rebind it each time the query re-runs after a
   * notification.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val questionAnswerId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on the table makes the query re-run after any insert or delete here.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardLearningProgressEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1352350303,
        """SELECT * FROM cardLearningProgressEntity WHERE questionAnswerId = ?""", mapper, 1) {
      bindString(0, questionAnswerId)
    }

    override fun toString(): String = "CardLearningProgress.sq:selectById"
  }

  /**
   * Listens on both joined tables, so changes to activation status also refresh results.
   */
  private inner class GetLearningProgressByDirectionQuery<out T : Any>(
    public val cardId: String?,
    public val learningDirection: LearningDirection?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardLearningProgressEntity", "cardActivationStatusEntity", listener =
          listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardLearningProgressEntity", "cardActivationStatusEntity", listener =
          listener)
    }

    /**
     * The operators are chosen per call: with cardId null and a direction given, the clause reads
     * ca.cardId IS ? AND ca.learningDirection = ?, and NULL is bound first. Because the SQL text
     * varies, no statement identifier is passed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT clp.* FROM cardLearningProgressEntity clp
    |    LEFT JOIN cardActivationStatusEntity ca ON clp.questionAnswerId = ca.questionAnswerId
    |        WHERE ca.cardId ${ if (cardId == null) "IS" else "=" } ? AND ca.learningDirection ${ if
        (learningDirection != null) "=" else "IS" } ?
    """.trimMargin(), mapper, 2) {
      // Position 0 matches the cardId placeholder; a null cardId binds NULL for the IS comparison.
      bindString(0, cardId)
      // A null direction binds NULL, pairing with the IS operator chosen above.
      bindString(1, learningDirection?.let { value ->
          cardActivationStatusEntityAdapter.learningDirectionAdapter.encode(value)
          })
    }

    override fun toString(): String = "CardLearningProgress.sq:getLearningProgressByDirection"
  }

  /**
   * Same shape as SelectByIdQuery: one questionAnswerId argument and a listener on the progress
   * table only.
   */
  private inner class GetLearningProgressByQAIdQuery<out T : Any>(
    public val questionAnswerId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardLearningProgressEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2102075216,
        """SELECT * FROM cardLearningProgressEntity WHERE questionAnswerId = ?""", mapper, 1) {
      bindString(0, questionAnswerId)
    }

    override fun toString(): String = "CardLearningProgress.sq:getLearningProgressByQAId"
  }

  /**
   * Keeps the collection so execute can rebuild placeholders and bindings on every run.
   */
  private inner class LearningProgressesByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardLearningProgressEntity", listener = listener)
    }

    /**
     * The SQL text depends on the collection's size, which is why no statement identifier is
     * passed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Produces one placeholder per element, so the count of bound arguments always equals
      // jobsId.size.
      val jobsIdIndexes = createArguments(count = jobsId.size)
      return driver.executeQuery(null, """SELECT * FROM cardLearningProgressEntity WHERE id IN $jobsIdIndexes""",
          mapper, jobsId.size) {
        // Binding follows the collection's iteration order: for ids a, b and c, index 0 gets a, 1
        // gets b and 2 gets c, filling the three placeholders.
        jobsId.forEachIndexed { index, jobsId_ ->
          bindString(index, jobsId_)
        }
      }
    }

    override fun toString(): String = "CardLearningProgress.sq:learningProgressesByJobSyncJobId"
  }

  /**
   * Holds the id for rebinding; the mapper returns the single modifiedOn Long.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardLearningProgressEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardLearningProgressEntity", listener = listener)
    }

    /**
     * Selects one column, so the mapper reads index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1654527233,
        """SELECT modifiedOn FROM cardLearningProgressEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "CardLearningProgress.sq:getModificationDateById"
  }
}
