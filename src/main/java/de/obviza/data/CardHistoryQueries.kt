/*
 * Reads, writes and deletes rows of the card history table through a SQLDelight driver, using the
 * injected adapter bundle to turn stored columns into phases, enums and DTOs and back again. Each
 * read comes in two forms: a generic one that passes the decoded columns of every row to a
 * caller's mapper, and a shorter one that builds a row object from them. Each write runs its
 * statement and then notifies listeners of cardHistoryEntity, so that live Query objects watching
 * that table run again. The two inner query classes bind their arguments only when executed and
 * listen on every table their SQL reads.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType

/**
 * The adapter bundle must match the column types used here: phases are stored as Long and decoded
 * to Int, while enums and DTOs are stored as strings.
 */
public class CardHistoryQueries(
  driver: SqlDriver,
  private val cardHistoryEntityAdapter: CardHistoryEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Because the SQL is SELECT *, the cursor indexes 0 to 17 depend on the table's column order.
   * The !! calls throw if a non-null column holds NULL. Nullable enum columns skip their adapter
   * and stay null. The number passed first identifies the statement to the driver.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    cardId: String,
    questionAnswerId: String,
    subjectId: String,
    dueDate: Long,
    newPhase: Int,
    oldPhase: Int,
    studentAnswer: String?,
    changeReason: ChangeReason?,
    learningDirection: LearningDirection?,
    inputType: UserInputType?,
    learningProgressNormal: CardLearningProgressDto,
    learningProgressOpposite: CardLearningProgressDto,
    cardMetadata: CardMetadataDto,
    eventTime: Long,
    ownerId: String?,
    modifiedOn: Long,
    practiceSessionId: String?,
  ) -> T): Query<T> = Query(-633_716_259, arrayOf("cardHistoryEntity"), driver, "CardHistory.sq",
      "selectAll", "SELECT * FROM cardHistoryEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cardHistoryEntityAdapter.newPhaseAdapter.decode(cursor.getLong(5)!!),
      cardHistoryEntityAdapter.oldPhaseAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7),
      cursor.getString(8)?.let { cardHistoryEntityAdapter.changeReasonAdapter.decode(it) },
      cursor.getString(9)?.let { cardHistoryEntityAdapter.learningDirectionAdapter.decode(it) },
      cursor.getString(10)?.let { cardHistoryEntityAdapter.inputTypeAdapter.decode(it) },
      cardHistoryEntityAdapter.learningProgressNormalAdapter.decode(cursor.getString(11)!!),
      cardHistoryEntityAdapter.learningProgressOppositeAdapter.decode(cursor.getString(12)!!),
      cardHistoryEntityAdapter.cardMetadataAdapter.decode(cursor.getString(13)!!),
      cursor.getLong(14)!!,
      cursor.getString(15),
      cursor.getLong(16)!!,
      cursor.getString(17)
    )
  }

  /**
   * Passes each of the 18 decoded columns, in order, to the CardHistoryEntity constructor.
   */
  public fun selectAll(): Query<CardHistoryEntity> = selectAll { id, cardId, questionAnswerId,
      subjectId, dueDate, newPhase, oldPhase, studentAnswer, changeReason, learningDirection,
      inputType, learningProgressNormal, learningProgressOpposite, cardMetadata, eventTime, ownerId,
      modifiedOn, practiceSessionId ->
    CardHistoryEntity(
      id,
      cardId,
      questionAnswerId,
      subjectId,
      dueDate,
      newPhase,
      oldPhase,
      studentAnswer,
      changeReason,
      learningDirection,
      inputType,
      learningProgressNormal,
      learningProgressOpposite,
      cardMetadata,
      eventTime,
      ownerId,
      modifiedOn,
      practiceSessionId
    )
  }

  /**
   * Decodes the columns exactly as selectAll does. The id is kept in SelectByIdQuery and bound
   * only when the query runs.
   */
  public fun <T : Any> selectById(id: String, mapper: (
    id: String,
    cardId: String,
    questionAnswerId: String,
    subjectId: String,
    dueDate: Long,
    newPhase: Int,
    oldPhase: Int,
    studentAnswer: String?,
    changeReason: ChangeReason?,
    learningDirection: LearningDirection?,
    inputType: UserInputType?,
    learningProgressNormal: CardLearningProgressDto,
    learningProgressOpposite: CardLearningProgressDto,
    cardMetadata: CardMetadataDto,
    eventTime: Long,
    ownerId: String?,
    modifiedOn: Long,
    practiceSessionId: String?,
  ) -> T): Query<T> = SelectByIdQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cardHistoryEntityAdapter.newPhaseAdapter.decode(cursor.getLong(5)!!),
      cardHistoryEntityAdapter.oldPhaseAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7),
      cursor.getString(8)?.let { cardHistoryEntityAdapter.changeReasonAdapter.decode(it) },
      cursor.getString(9)?.let { cardHistoryEntityAdapter.learningDirectionAdapter.decode(it) },
      cursor.getString(10)?.let { cardHistoryEntityAdapter.inputTypeAdapter.decode(it) },
      cardHistoryEntityAdapter.learningProgressNormalAdapter.decode(cursor.getString(11)!!),
      cardHistoryEntityAdapter.learningProgressOppositeAdapter.decode(cursor.getString(12)!!),
      cardHistoryEntityAdapter.cardMetadataAdapter.decode(cursor.getString(13)!!),
      cursor.getLong(14)!!,
      cursor.getString(15),
      cursor.getLong(16)!!,
      cursor.getString(17)
    )
  }

  /**
   * The lambda names its first parameter id_ so that it does not shadow the method's id argument.
   */
  public fun selectById(id: String): Query<CardHistoryEntity> = selectById(id) { id_, cardId,
      questionAnswerId, subjectId, dueDate, newPhase, oldPhase, studentAnswer, changeReason,
      learningDirection, inputType, learningProgressNormal, learningProgressOpposite, cardMetadata,
      eventTime, ownerId, modifiedOn, practiceSessionId ->
    CardHistoryEntity(
      id_,
      cardId,
      questionAnswerId,
      subjectId,
      dueDate,
      newPhase,
      oldPhase,
      studentAnswer,
      changeReason,
      learningDirection,
      inputType,
      learningProgressNormal,
      learningProgressOpposite,
      cardMetadata,
      eventTime,
      ownerId,
      modifiedOn,
      practiceSessionId
    )
  }

  /**
   * The columns at indexes 18 and 19 come from the LEFT JOINs. They are read without !! because
   * they are NULL when no card or subject row matches.
   */
  public fun <T : Any> cardHistoryByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    cardId: String,
    questionAnswerId: String,
    subjectId: String,
    dueDate: Long,
    newPhase: Int,
    oldPhase: Int,
    studentAnswer: String?,
    changeReason: ChangeReason?,
    learningDirection: LearningDirection?,
    inputType: UserInputType?,
    learningProgressNormal: CardLearningProgressDto,
    learningProgressOpposite: CardLearningProgressDto,
    cardMetadata: CardMetadataDto,
    eventTime: Long,
    ownerId: String?,
    modifiedOn: Long,
    practiceSessionId: String?,
    cardOwnerId: String?,
    subjectOwnerId: String?,
  ) -> T): Query<T> = CardHistoryByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cardHistoryEntityAdapter.newPhaseAdapter.decode(cursor.getLong(5)!!),
      cardHistoryEntityAdapter.oldPhaseAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7),
      cursor.getString(8)?.let { cardHistoryEntityAdapter.changeReasonAdapter.decode(it) },
      cursor.getString(9)?.let { cardHistoryEntityAdapter.learningDirectionAdapter.decode(it) },
      cursor.getString(10)?.let { cardHistoryEntityAdapter.inputTypeAdapter.decode(it) },
      cardHistoryEntityAdapter.learningProgressNormalAdapter.decode(cursor.getString(11)!!),
      cardHistoryEntityAdapter.learningProgressOppositeAdapter.decode(cursor.getString(12)!!),
      cardHistoryEntityAdapter.cardMetadataAdapter.decode(cursor.getString(13)!!),
      cursor.getLong(14)!!,
      cursor.getString(15),
      cursor.getLong(16)!!,
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19)
    )
  }

  /**
   * Builds CardHistoryByJobSyncJobId, which holds the 18 history columns followed by the two
   * joined owner ids.
   */
  public fun cardHistoryByJobSyncJobId(jobsId: Collection<String>): Query<CardHistoryByJobSyncJobId>
      = cardHistoryByJobSyncJobId(jobsId) { id, cardId, questionAnswerId, subjectId, dueDate,
      newPhase, oldPhase, studentAnswer, changeReason, learningDirection, inputType,
      learningProgressNormal, learningProgressOpposite, cardMetadata, eventTime, ownerId, modifiedOn,
      practiceSessionId, cardOwnerId, subjectOwnerId ->
    CardHistoryByJobSyncJobId(
      id,
      cardId,
      questionAnswerId,
      subjectId,
      dueDate,
      newPhase,
      oldPhase,
      studentAnswer,
      changeReason,
      learningDirection,
      inputType,
      learningProgressNormal,
      learningProgressOpposite,
      cardMetadata,
      eventTime,
      ownerId,
      modifiedOn,
      practiceSessionId,
      cardOwnerId,
      subjectOwnerId
    )
  }

  /**
   * INSERT OR REPLACE means that, in SQLite, a row conflicting on a unique or primary key is
   * deleted and this one inserted, so repeated inserts of the same row do not fail.
   */
  public fun insert(cardHistoryEntity: CardHistoryEntity) {
    // The last argument, 18, is the parameter count and must equal the number of ? placeholders
    // and bind calls below.
    driver.execute(833_325_793, """
        |INSERT OR REPLACE INTO cardHistoryEntity (id, cardId, questionAnswerId, subjectId, dueDate, newPhase, oldPhase, studentAnswer, changeReason, learningDirection, inputType, learningProgressNormal, learningProgressOpposite, cardMetadata, eventTime, ownerId, modifiedOn, practiceSessionId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
          // Bind indexes are zero-based and follow the column list in the INSERT, not the property
          // order of the entity.
          bindString(0, cardHistoryEntity.id)
          bindString(1, cardHistoryEntity.cardId)
          bindString(2, cardHistoryEntity.questionAnswerId)
          bindString(3, cardHistoryEntity.subjectId)
          bindLong(4, cardHistoryEntity.dueDate)
          // The Int phases go through the adapters' encode to reach the Long columns that
          // selectAll decodes.
          bindLong(5, cardHistoryEntityAdapter.newPhaseAdapter.encode(cardHistoryEntity.newPhase))
          bindLong(6, cardHistoryEntityAdapter.oldPhaseAdapter.encode(cardHistoryEntity.oldPhase))
          // Nullable values are bound as they are, so a null property is written as SQL NULL.
          bindString(7, cardHistoryEntity.studentAnswer)
          // The adapter is called only for non-null enums, matching the null check on read.
          bindString(8, cardHistoryEntity.changeReason?.let { cardHistoryEntityAdapter.changeReasonAdapter.encode(it) })
          bindString(9, cardHistoryEntity.learningDirection?.let { cardHistoryEntityAdapter.learningDirectionAdapter.encode(it) })
          bindString(10, cardHistoryEntity.inputType?.let { cardHistoryEntityAdapter.inputTypeAdapter.encode(it) })
          // The progress and metadata DTOs are required and are always encoded to strings.
          bindString(11, cardHistoryEntityAdapter.learningProgressNormalAdapter.encode(cardHistoryEntity.learningProgressNormal))
          bindString(12, cardHistoryEntityAdapter.learningProgressOppositeAdapter.encode(cardHistoryEntity.learningProgressOpposite))
          bindString(13, cardHistoryEntityAdapter.cardMetadataAdapter.encode(cardHistoryEntity.cardMetadata))
          bindLong(14, cardHistoryEntity.eventTime)
          bindString(15, cardHistoryEntity.ownerId)
          bindLong(16, cardHistoryEntity.modifiedOn)
          bindString(17, cardHistoryEntity.practiceSessionId)
        }
    // Uses the same identifier as the execute call. Emitting the table name makes every query
    // listening on cardHistoryEntity re-execute, including the join query.
    notifyQueries(833_325_793) { emit ->
      emit("cardHistoryEntity")
    }
  }

  /**
   * Empties the table in one statement. It takes no arguments, hence a parameter count of 0.
   */
  public fun deleteAll() {
    driver.execute(723_549_902, """DELETE FROM cardHistoryEntity""", 0)
    // Listeners are notified even when the table was already empty.
    notifyQueries(723_549_902) { emit ->
      emit("cardHistoryEntity")
    }
  }

  /**
   * If no row has this id, nothing is deleted, but listeners are still notified.
   */
  public fun deleteById(id: String) {
    driver.execute(955_251_781, """DELETE FROM cardHistoryEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(955_251_781) { emit ->
      emit("cardHistoryEntity")
    }
  }

  /**
   * A query for one row by id. Since id is a key only if the schema makes it one, the result may
   * hold zero or several rows.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This query listens only on cardHistoryEntity, because it reads no other table.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("cardHistoryEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("cardHistoryEntity", listener = listener)
    }

    /**
     * Runs the statement each time the query executes, so a re-run after a notification sees
     * current data.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_829_673_750, """SELECT * FROM cardHistoryEntity WHERE id = ?""",
        mapper, 1) {
      // Binds id to the single placeholder at index 0.
      bindString(0, id)
    }

    /**
     * Reads as file name, colon and query label, the same pair selectAll passes to Query.
     */
    override fun toString(): String = "CardHistory.sq:selectById"
  }

  /**
   * A query for the history rows whose ids are in a collection, joined to their card and subject
   * owners. The collection is named jobsId but is matched against ch.id.
   */
  private inner class CardHistoryByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on all three tables it reads, so a change to a card's or subject's owner also
     * re-runs it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("cardHistoryEntity", "cardEntity", "subjectEntity", listener = listener)
    }

    /**
     * Removes the listener from the same three tables it was added to.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("cardHistoryEntity", "cardEntity", "subjectEntity", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with the collection size, so no single
     * statement can be cached. For example, three ids make createArguments produce three
     * placeholders, such as (?, ?, ?), and the parameter count is 3. The rows come back oldest
     * first by modifiedOn.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
        |SELECT
        |    ch.id,
        |    ch.cardId,
        |    ch.questionAnswerId,
        |    ch.subjectId,
        |    ch.dueDate,
        |    ch.newPhase,
        |    ch.oldPhase,
        |    ch.studentAnswer,
        |    ch.changeReason,
        |    ch.learningDirection,
        |    ch.inputType,
        |    ch.learningProgressNormal,
        |    ch.learningProgressOpposite,
        |    ch.cardMetadata,
        |    ch.eventTime,
        |    ch.ownerId,
        |    ch.modifiedOn,
        |    ch.practiceSessionId,
        |    c.ownerId AS cardOwnerId,
        |    s.ownerId AS subjectOwnerId
        |FROM cardHistoryEntity AS ch
        |    LEFT JOIN cardEntity AS c ON ch.cardId = c.id
        |    LEFT JOIN subjectEntity AS s ON ch.subjectId = s.id
        |    WHERE ch.id IN ${ createArguments(count = jobsId.size) }
        |    ORDER BY ch.modifiedOn ASC
        """.trimMargin(), mapper, jobsId.size) {
      // Binds each id at its position in iteration order. For ["a","b"], "a" goes to index 0 and
      // "b" to index 1.
      jobsId.forEachIndexed { index, jobsId_ ->
        bindString(index, jobsId_)
      }
    }

    /**
     * Used as the query's text form when it is logged or printed.
     */
    override fun toString(): String = "CardHistory.sq:cardHistoryByJobSyncJobId"
  }
}
