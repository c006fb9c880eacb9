/*
 * Provides typed reads and writes over the cardActivationStatusEntity table through a shared
 * SqlDriver. Each reader has a generic overload that hands the thirteen columns, in table order,
 * to a caller-supplied mapper, and a second overload that feeds that mapper into the
 * CardActivationStatusEntity constructor. Reads return Query objects that register listeners under
 * the table name, so they run again whenever a write in this class calls notifyQueries with that
 * same name. The learningDirection column is stored as a string and goes through one adapter,
 * which encodes it on insert and filter and decodes it on read, so both directions have to agree.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * The adapter is the only converter for learningDirection, and every reader and writer below goes
 * through it. Transaction support and notifyQueries come from TransacterImpl.
 */
public class CardActivationStatusQueries(
  driver: SqlDriver,
  private val cardActivationStatusEntityAdapter: CardActivationStatusEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads columns by position 0 to 12, which depends on SELECT * returning the table's column
   * order. The !! calls throw on a NULL in columns 0 to 5, 7, 8, 10 and 11. Only cardOwnerId (6),
   * subjectOwnerId (9) and ownerId (12) may be null. The leading number identifies this statement
   * to the driver.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    cardId: String,
    learningDirection: LearningDirection,
    questionAnswerId: String,
    active: Boolean,
    activePreviously: Boolean,
    cardOwnerId: String?,
    practicedDate: Long,
    subjectId: String,
    subjectOwnerId: String?,
    modifiedOn: Long,
    shouldRepeat: Boolean,
    ownerId: String?,
  ) -> T): Query<T> = Query(-382153771, arrayOf("cardActivationStatusEntity"), driver,
      "CardActivationStatus.sq", "selectAll",
      "SELECT * FROM cardActivationStatusEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getLong(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * Passes every column straight into the entity in the same order, so this overload inherits the
   * generic version's null rules.
   */
  public fun selectAll(): Query<CardActivationStatusEntity> = selectAll { id, cardId,
      learningDirection, questionAnswerId, active, activePreviously, cardOwnerId, practicedDate,
      subjectId, subjectOwnerId, modifiedOn, shouldRepeat, ownerId ->
    CardActivationStatusEntity(
      id,
      cardId,
      learningDirection,
      questionAnswerId,
      active,
      activePreviously,
      cardOwnerId,
      practicedDate,
      subjectId,
      subjectOwnerId,
      modifiedOn,
      shouldRepeat,
      ownerId
    )
  }

  /**
   * Filters on cardId, not on the row's id. It can therefore return several rows for one card, for
   * example one per learning direction.
   */
  public fun <T : Any> selectById(cardId: String, mapper: (
    id: String,
    cardId: String,
    learningDirection: LearningDirection,
    questionAnswerId: String,
    active: Boolean,
    activePreviously: Boolean,
    cardOwnerId: String?,
    practicedDate: Long,
    subjectId: String,
    subjectOwnerId: String?,
    modifiedOn: Long,
    shouldRepeat: Boolean,
    ownerId: String?,
  ) -> T): Query<T> = SelectByIdQuery(cardId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getLong(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * The mapper's second argument is named cardId_ so that it does not shadow the method's cardId
   * parameter.
   */
  public fun selectById(cardId: String): Query<CardActivationStatusEntity> = selectById(cardId) { id,
      cardId_, learningDirection, questionAnswerId, active, activePreviously, cardOwnerId,
      practicedDate, subjectId, subjectOwnerId, modifiedOn, shouldRepeat, ownerId ->
    CardActivationStatusEntity(
      id,
      cardId_,
      learningDirection,
      questionAnswerId,
      active,
      activePreviously,
      cardOwnerId,
      practicedDate,
      subjectId,
      subjectOwnerId,
      modifiedOn,
      shouldRepeat,
      ownerId
    )
  }

  /**
   * Narrows selectById by learning direction as well. The direction is encoded through the adapter
   * before it is compared, so the stored string and the filter string match.
   */
  public fun <T : Any> getActivationStatus(
    cardId: String,
    learningDirection: LearningDirection,
    mapper: (
      id: String,
      cardId: String,
      learningDirection: LearningDirection,
      questionAnswerId: String,
      active: Boolean,
      activePreviously: Boolean,
      cardOwnerId: String?,
      practicedDate: Long,
      subjectId: String,
      subjectOwnerId: String?,
      modifiedOn: Long,
      shouldRepeat: Boolean,
      ownerId: String?,
    ) -> T,
  ): Query<T> = GetActivationStatusQuery(cardId, learningDirection) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getLong(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * The trailing underscores on cardId_ and learningDirection_ keep the lambda parameters from
   * shadowing the method parameters of the same names.
   */
  public fun getActivationStatus(cardId: String, learningDirection: LearningDirection):
      Query<CardActivationStatusEntity> = getActivationStatus(cardId, learningDirection) { id,
      cardId_, learningDirection_, questionAnswerId, active, activePreviously, cardOwnerId,
      practicedDate, subjectId, subjectOwnerId, modifiedOn, shouldRepeat, ownerId ->
    CardActivationStatusEntity(
      id,
      cardId_,
      learningDirection_,
      questionAnswerId,
      active,
      activePreviously,
      cardOwnerId,
      practicedDate,
      subjectId,
      subjectOwnerId,
      modifiedOn,
      shouldRepeat,
      ownerId
    )
  }

  /**
   * Takes row ids and returns every row whose cardId belongs to any of those rows, including the
   * given rows themselves. Duplicate ids add one placeholder each but do not duplicate rows in the
   * result.
   */
  public fun <T : Any> activationStatusByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    cardId: String,
    learningDirection: LearningDirection,
    questionAnswerId: String,
    active: Boolean,
    activePreviously: Boolean,
    cardOwnerId: String?,
    practicedDate: Long,
    subjectId: String,
    subjectOwnerId: String?,
    modifiedOn: Long,
    shouldRepeat: Boolean,
    ownerId: String?,
  ) -> T): Query<T> = ActivationStatusByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cardActivationStatusEntityAdapter.learningDirectionAdapter.decode(cursor.getString(2)!!),
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getBoolean(5)!!,
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getLong(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getString(12)
    )
  }

  /**
   * Entity overload of the lookup above. The result can be larger than jobsId because rows that
   * share a card are pulled in.
   */
  public fun activationStatusByJobSyncJobId(jobsId: Collection<String>):
      Query<CardActivationStatusEntity> = activationStatusByJobSyncJobId(jobsId) { id, cardId,
      learningDirection, questionAnswerId, active, activePreviously, cardOwnerId, practicedDate,
      subjectId, subjectOwnerId, modifiedOn, shouldRepeat, ownerId ->
    CardActivationStatusEntity(
      id,
      cardId,
      learningDirection,
      questionAnswerId,
      active,
      activePreviously,
      cardOwnerId,
      practicedDate,
      subjectId,
      subjectOwnerId,
      modifiedOn,
      shouldRepeat,
      ownerId
    )
  }

  /**
   * Returns the id of every row that shares a card with the row whose id is jobId, including that
   * row. If no row has that id, the subquery yields NULL and the comparison matches nothing, so
   * the list is empty.
   */
  public fun activationsStatusesIdByJobId(jobId: String): Query<String> =
      ActivationsStatusesIdByJobIdQuery(jobId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * MAX is an aggregate, so the query always returns exactly one row. That row holds NULL when no
   * row matches, which is why column 0 is read without !! and the mapper takes a Long?.
   */
  public fun <T : Any> getModificationDateById(id: String, mapper: (MAX: Long?) -> T): Query<T> =
      GetModificationDateByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * For an id with no row the result is GetModificationDateById(null), not an empty list.
   */
  public fun getModificationDateById(id: String): Query<GetModificationDateById> =
      getModificationDateById(id) { MAX ->
    GetModificationDateById(
      MAX
    )
  }

  /**
   * Writes all thirteen columns. With INSERT OR REPLACE, a row that conflicts on a unique key is
   * replaced instead of causing a failure, so this call also works as an update.
   */
  public fun insert(cardActivationStatusEntity: CardActivationStatusEntity) {
    // The driver executes with 13 bind parameters. The binds below use indexes 0 to 12 in the same
    // order as the column list.
    driver.execute(-336460823,
        """INSERT OR REPLACE INTO cardActivationStatusEntity (id, cardId, learningDirection, questionAnswerId, active, activePreviously, cardOwnerId, practicedDate, subjectId, subjectOwnerId, modifiedOn, shouldRepeat, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        13) {
          bindString(0, cardActivationStatusEntity.id)
          bindString(1, cardActivationStatusEntity.cardId)
          // Encodes with the same adapter that the readers decode with.
          bindString(2,
              cardActivationStatusEntityAdapter.learningDirectionAdapter.encode(cardActivationStatusEntity.learningDirection))
          bindString(3, cardActivationStatusEntity.questionAnswerId)
          bindBoolean(4, cardActivationStatusEntity.active)
          bindBoolean(5, cardActivationStatusEntity.activePreviously)
          // Nullable fields bind SQL NULL when they are null, matching the columns the readers
          // treat as nullable.
          bindString(6, cardActivationStatusEntity.cardOwnerId)
          bindLong(7, cardActivationStatusEntity.practicedDate)
          bindString(8, cardActivationStatusEntity.subjectId)
          bindString(9, cardActivationStatusEntity.subjectOwnerId)
          bindLong(10, cardActivationStatusEntity.modifiedOn)
          bindBoolean(11, cardActivationStatusEntity.shouldRepeat)
          bindString(12, cardActivationStatusEntity.ownerId)
        }
    // Notifies listeners after the write. Every Query in this class listens on this table name, so
    // all live reads run again.
    notifyQueries(-336460823) { emit ->
      emit("cardActivationStatusEntity")
    }
  }

  /**
   * Removes every row without binding any parameters, then notifies the same listeners as the
   * other writes.
   */
  public fun deleteAll() {
    driver.execute(975112390, """DELETE FROM cardActivationStatusEntity""", 0)
    notifyQueries(975112390) { emit ->
      emit("cardActivationStatusEntity")
    }
  }

  /**
   * Deletes every row in the subject, which can span many cards.
   */
  public fun deleteBySubjectId(subjectId: String) {
    driver.execute(1914790645,
        """DELETE FROM cardActivationStatusEntity WHERE subjectId = ?""", 1) {
          bindString(0, subjectId)
        }
    notifyQueries(1914790645) { emit ->
      emit("cardActivationStatusEntity")
    }
  }

  /**
   * Deletes every row for the card, whatever its learning direction.
   */
  public fun deleteByCardId(cardId: String) {
    driver.execute(286079869, """DELETE FROM cardActivationStatusEntity WHERE cardId = ?""",
        1) {
          bindString(0, cardId)
        }
    notifyQueries(286079869) { emit ->
      emit("cardActivationStatusEntity")
    }
  }

  /**
   * Removes at most the rows whose id matches.
   */
  public fun deleteById(id: String) {
    driver.execute(163754317, """DELETE FROM cardActivationStatusEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(163754317) { emit ->
      emit("cardActivationStatusEntity")
    }
  }

  /**
   * Changes the subject and sets modifiedOn on every row of the card. For example, a card with two
   * direction rows gets both rows moved and stamped with the same modificationDate.
   */
  public fun updateActivationStatusSubjectId(
    subjectId: String,
    modificationDate: Long,
    cardId: String,
  ) {
    // The bind order 0, 1, 2 follows the placeholders subjectId, modifiedOn and cardId in the SQL
    // text.
    driver.execute(684977062,
        """UPDATE cardActivationStatusEntity SET subjectId = ?, modifiedOn = ? WHERE cardId = ?""",
        3) {
          bindString(0, subjectId)
          bindLong(1, modificationDate)
          bindString(2, cardId)
        }
    notifyQueries(684977062) { emit ->
      emit("cardActivationStatusEntity")
    }
  }

  /**
   * Backs activationStatusByJobSyncJobId. It keeps the id collection so that every re-run binds
   * the same values.
   */
  private inner class ActivationStatusByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", listener = listener)
    }

    /**
     * Builds one placeholder per id, for example "(?, ?, ?)" for three ids. Because the SQL text
     * changes with the count, the identifier passed to the driver is null instead of a fixed
     * number.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val activationStatus_jobsIds = createArguments(jobsId.size)
      return driver.executeQuery(null, """
          |SELECT * FROM cardActivationStatusEntity
          |WHERE cardId IN (SELECT cardId FROM cardActivationStatusEntity WHERE id IN $activationStatus_jobsIds)
          """.trimMargin(), mapper, jobsId.size) {
            // Binds in iteration order, so index i fills the i-th placeholder.
            jobsId.forEachIndexed { index, jobId ->
              bindString(index, jobId)
            }
          }
    }

    override fun toString(): String = "CardActivationStatus.sq:activationStatusByJobSyncJobId"
  }

  /**
   * Backs activationsStatusesIdByJobId and listens on the same table as the other queries.
   */
  private inner class ActivationsStatusesIdByJobIdQuery<out T : Any>(
    public val jobId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", listener = listener)
    }

    /**
     * The subquery uses = rather than IN, so only one cardId is compared against.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1792788057, """SELECT id FROM cardActivationStatusEntity
        |WHERE cardId = (SELECT cardId FROM cardActivationStatusEntity WHERE id = ?)""".trimMargin(),
        mapper, 1) {
      bindString(0, jobId)
    }

    override fun toString(): String = "CardActivationStatus.sq:activationsStatusesIdByJobId"
  }

  /**
   * Backs getActivationStatus and holds both filter values for re-runs.
   */
  private inner class GetActivationStatusQuery<out T : Any>(
    public val cardId: String,
    public val learningDirection: LearningDirection,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", listener = listener)
    }

    /**
     * The second bind encodes the direction, because the column stores the adapter's string form.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(784345326,
        """SELECT * FROM cardActivationStatusEntity WHERE cardId = ? AND learningDirection = ?""",
        mapper, 2) {
      bindString(0, cardId)
      bindString(1,
          cardActivationStatusEntityAdapter.learningDirectionAdapter.encode(learningDirection))
    }

    override fun toString(): String = "CardActivationStatus.sq:getActivationStatus"
  }

  /**
   * Backs getModificationDateById.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", listener = listener)
    }

    /**
     * Returns the largest modifiedOn among rows with the id, or NULL when there are none.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1348539298,
        """SELECT MAX(modifiedOn) FROM cardActivationStatusEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "CardActivationStatus.sq:getModificationDateById"
  }

  /**
   * Backs selectById. Despite the method name, its filter field is cardId.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("cardActivationStatusEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("cardActivationStatusEntity", listener = listener)
    }

    /**
     * Matches on cardId, so the result holds all rows of one card.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1038176286,
        """SELECT * FROM cardActivationStatusEntity WHERE cardId = ?""", mapper, 1) {
      bindString(0, cardId)
    }

    override fun toString(): String = "CardActivationStatus.sq:selectById"
  }
}
