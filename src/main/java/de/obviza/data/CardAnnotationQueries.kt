/*
 * Gives typed SQL access to the cardAnnotationEntity table through a SqlDriver. Reads return Query
 * objects that run their SQL only when executed, mapping each row through a caller lambda or into
 * CardAnnotationEntity or AnnotationsBySyncJobId. Writes run their statement at once, then call
 * notifyQueries with the table name, so listeners registered by any query on cardAnnotationEntity
 * are told to re-run. The join query also listens on subjectEntity and cardEntity, since its rows
 * depend on those tables too.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CardAnnotationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns 0-6 are read positionally as id through modifiedOn, relying on SELECT * returning them
   * in that order. The !! on columns 0, 1, 2 and 6 means a NULL in any of them throws when the row
   * is mapped, while columns 3-5 may come back null.
   */
  public fun <T : Any> selectByCardId(cardId: String, mapper: (
    id: String,
    cardId: String,
    subjectId: String,
    questionAnnotation: String?,
    answerAnnotation: String?,
    ownerId: String?,
    modifiedOn: Long,
  ) -> T): Query<T> = SelectByCardIdQuery(cardId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!
    )
  }

  /**
   * The lambda parameter is named cardId_ so it does not shadow the outer cardId argument.
   */
  public fun selectByCardId(cardId: String): Query<CardAnnotationEntity> = selectByCardId(cardId) { id, cardId_, subjectId, questionAnnotation, answerAnnotation, ownerId, modifiedOn ->
    CardAnnotationEntity(
      id,
      cardId_,
      subjectId,
      questionAnnotation,
      answerAnnotation,
      ownerId,
      modifiedOn
    )
  }

  /**
   * There are no bind arguments, so the library's Query factory is used with a fixed identifier
   * instead of a custom inner query class; it listens on cardAnnotationEntity alone.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    cardId: String,
    subjectId: String,
    questionAnnotation: String?,
    answerAnnotation: String?,
    ownerId: String?,
    modifiedOn: Long,
  ) -> T): Query<T> = Query(536_513_838, arrayOf("cardAnnotationEntity"), driver, "CardAnnotation.sq", "selectAll", "SELECT * FROM cardAnnotationEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!
    )
  }

  public fun selectAll(): Query<CardAnnotationEntity> = selectAll { id, cardId, subjectId, questionAnnotation, answerAnnotation, ownerId, modifiedOn ->
    CardAnnotationEntity(
      id,
      cardId,
      subjectId,
      questionAnnotation,
      answerAnnotation,
      ownerId,
      modifiedOn
    )
  }

  /**
   * Columns 7 and 8 come from LEFT JOINs. An annotation whose subject or card row is missing is
   * still returned, with null for subjectOwnerId or cardOwnerId.
   */
  public fun <T : Any> annotationsBySyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    cardId: String,
    subjectId: String,
    questionAnnotation: String?,
    answerAnnotation: String?,
    ownerId: String?,
    modifiedOn: Long,
    subjectOwnerId: String?,
    cardOwnerId: String?,
  ) -> T): Query<T> = AnnotationsBySyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun annotationsBySyncJobId(jobsId: Collection<String>): Query<AnnotationsBySyncJobId> = annotationsBySyncJobId(jobsId) { id_, cardId, subjectId, questionAnnotation, answerAnnotation, ownerId, modifiedOn, subjectOwnerId, cardOwnerId ->
    AnnotationsBySyncJobId(
      id_,
      cardId,
      subjectId,
      questionAnnotation,
      answerAnnotation,
      ownerId,
      modifiedOn,
      subjectOwnerId,
      cardOwnerId
    )
  }

  /**
   * An unknown id yields no row, and a NULL modifiedOn throws because of the !!.
   */
  public fun getModificationDateById(id: String): Query<Long> = GetModificationDateByIdQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  public fun insert(cardAnnotationEntity: CardAnnotationEntity) {
    // On a uniqueness conflict, OR REPLACE replaces the existing row instead of failing. The count
    // 7 must match the number of placeholders, and bind indexes start at 0.
    driver.execute(1_580_886_320, """INSERT OR REPLACE INTO cardAnnotationEntity (id, cardId, subjectId, questionAnnotation, answerAnnotation, ownerId, modifiedOn) VALUES (?, ?, ?, ?, ?, ?, ?)""", 7) {
          bindString(0, cardAnnotationEntity.id)
          bindString(1, cardAnnotationEntity.cardId)
          bindString(2, cardAnnotationEntity.subjectId)
          bindString(3, cardAnnotationEntity.questionAnnotation)
          bindString(4, cardAnnotationEntity.answerAnnotation)
          bindString(5, cardAnnotationEntity.ownerId)
          bindLong(6, cardAnnotationEntity.modifiedOn)
        }
    // Notification runs only after the statement has executed, so re-running listeners see the new
    // row; it uses the same identifier as the statement.
    notifyQueries(1_580_886_320) { emit ->
      emit("cardAnnotationEntity")
    }
  }

  public fun deleteAll() {
    // With a parameter count of 0, no binder block is needed.
    driver.execute(1_893_779_999, """DELETE FROM cardAnnotationEntity""", 0)
    notifyQueries(1_893_779_999) { emit ->
      emit("cardAnnotationEntity")
    }
  }

  public fun deleteByCardId(cardId: String) {
    // Removes every annotation of that card; a cardId with no match deletes nothing but still
    // notifies.
    driver.execute(-635_737_660, """DELETE FROM cardAnnotationEntity WHERE cardId = ?""", 1) {
          bindString(0, cardId)
        }
    notifyQueries(-635_737_660) { emit ->
      emit("cardAnnotationEntity")
    }
  }

  public fun deleteBySubjectId(subjectId: String) {
    // Removes every annotation of that subject; a subjectId with no match deletes nothing but
    // still notifies.
    driver.execute(2_069_674_830, """DELETE FROM cardAnnotationEntity WHERE subjectId = ?""", 1) {
          bindString(0, subjectId)
        }
    notifyQueries(2_069_674_830) { emit ->
      emit("cardAnnotationEntity")
    }
  }

  public fun deleteById(id: String) {
    driver.execute(-1_422_320_876, """DELETE FROM cardAnnotationEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(-1_422_320_876) { emit ->
      emit("cardAnnotationEntity")
    }
  }

  /**
   * Declared inner so it can reach the outer driver. The cardId is stored, so each re-execution
   * after a notification binds the same value.
   */
  private inner class SelectByCardIdQuery<out T : Any>(
    public val cardId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("cardAnnotationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("cardAnnotationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_925_433_323, """SELECT * FROM cardAnnotationEntity WHERE cardId = ?""", mapper, 1) {
      bindString(0, cardId)
    }

    override fun toString(): String = "CardAnnotation.sq:selectByCardId"
  }

  /**
   * Listens only on cardAnnotationEntity, so any write through this class makes it re-run, even
   * one touching other ids.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("cardAnnotationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("cardAnnotationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-909_834_949, """SELECT modifiedOn FROM cardAnnotationEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "CardAnnotation.sq:getModificationDateById"
  }

  /**
   * Registers on three tables because a change to a subject or card owner alters this query's
   * joined output.
   */
  private inner class AnnotationsBySyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("cardAnnotationEntity", "subjectEntity", "cardEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("cardAnnotationEntity", "subjectEntity", "cardEntity", listener =
          listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // one bind placeholder per job id
      val jobsIdIndexes = createArguments(count = jobsId.size)
      // The identifier is null because the SQL text changes with the number of ids, so one cached
      // statement cannot serve every call. The filter matches the given strings against the
      // annotation id a.id. For three ids, createArguments(3) gives "(?, ?, ?)". An empty
      // collection gives "()", and SQLite treats IN () as matching no row.
      return driver.executeQuery(null, """
          |SELECT
          |    a.id,
          |    a.cardId,
          |    a.subjectId,
          |    a.questionAnnotation,
          |    a.answerAnnotation,
          |    a.ownerId,
          |    a.modifiedOn,
          |    s.ownerId AS subjectOwnerId,
          |    c.ownerId AS cardOwnerId
          |FROM cardAnnotationEntity AS a
          |    LEFT JOIN subjectEntity AS s ON a.subjectId = s.id
          |    LEFT JOIN cardEntity AS c ON a.cardId = c.id
          |    WHERE a.id IN $jobsIdIndexes
          """.trimMargin(), mapper, jobsId.size) {
        // Each id is bound at the 0-based index of its placeholder, in the collection's iteration
        // order, which matches the count passed as jobsId.size.
        jobsId.forEachIndexed { index, jobId ->
          bindString(index, jobId)
        }
      }
    }

    override fun toString(): String = "CardAnnotation.sq:annotationsBySyncJobId"
  }
}
