/*
 * Reads and writes rows of the subjectMetadataEntity table through SQLDelight's SqlDriver. Each
 * read method comes as a pair: a generic overload that maps the cursor's columns through a
 * caller-supplied lambda, and a convenience overload that wraps the same values in a result type.
 * Parameterized reads are built on private inner Query subclasses that bind their arguments at
 * execution time. Every write runs one statement and then calls notifyQueries for the table, so
 * any Query with a registered listener is told to re-run and sees the changed rows.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inheriting TransacterImpl is what provides notifyQueries to the write methods, and the driver
 * field used by every query.
 */
public class SubjectMetadataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indexes 0 to 8 follow the column order of SELECT *. Columns 0 to 6 are asserted
   * non-null with !!, so a NULL stored in any of them throws NullPointerException while mapping.
   * Only subjectOwnerId and ownerId may arrive as null.
   */
  public fun <T : Any> selectAll(mapper: (
    id: String,
    subjectId: String,
    expirationDate: Long,
    purchaseDate: Long,
    importDate: Long,
    lastPracticedDate: Long,
    modifiedOn: Long,
    subjectOwnerId: String?,
    ownerId: String?,
  ) -> T): Query<T> = Query(-2_133_016_282, arrayOf("subjectMetadataEntity"), driver, "SubjectMetadata.sq",
      "selectAll", "SELECT * FROM subjectMetadataEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * Default mapper passes the nine columns straight through, in order, to the
   * SubjectMetadataEntity constructor.
   */
  public fun selectAll(): Query<SubjectMetadataEntity> = selectAll { id, subjectId, expirationDate,
      purchaseDate, importDate, lastPracticedDate, modifiedOn, subjectOwnerId, ownerId ->
    SubjectMetadataEntity(
      id,
      subjectId,
      expirationDate,
      purchaseDate,
      importDate,
      lastPracticedDate,
      modifiedOn,
      subjectOwnerId,
      ownerId
    )
  }

  /**
   * Filters on the subjectId column, not on id, so the result can hold several rows or none.
   */
  public fun <T : Any> selectById(subjectId: String, mapper: (
    id: String,
    subjectId: String,
    expirationDate: Long,
    purchaseDate: Long,
    importDate: Long,
    lastPracticedDate: Long,
    modifiedOn: Long,
    subjectOwnerId: String?,
    ownerId: String?,
  ) -> T): Query<T> = SelectByIdQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun selectById(subjectId: String): Query<SubjectMetadataEntity> = selectById(subjectId) {
      // The lambda names its second value subjectId_ so it does not shadow the function's
      // subjectId parameter.
      id, subjectId_, expirationDate, purchaseDate, importDate, lastPracticedDate, modifiedOn,
      subjectOwnerId, ownerId ->
    SubjectMetadataEntity(
      id,
      subjectId_,
      expirationDate,
      purchaseDate,
      importDate,
      lastPracticedDate,
      modifiedOn,
      subjectOwnerId,
      ownerId
    )
  }

  /**
   * Reads only the ownerId column. The mapper receives null for a row whose ownerId is NULL, and
   * no row exists when no subjectId matches.
   */
  public fun <T : Any> selectOwnerIdbyId(subjectId: String, mapper: (ownerId: String?) -> T):
      Query<T> = SelectOwnerIdbyIdQuery(subjectId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun selectOwnerIdbyId(subjectId: String): Query<SelectOwnerIdbyId> =
      selectOwnerIdbyId(subjectId) { ownerId ->
    SelectOwnerIdbyId(
      ownerId
    )
  }

  /**
   * MAX over an empty table still yields one row holding NULL. The mapper therefore receives null
   * rather than being skipped, and getLong is not asserted with !! here.
   */
  public fun <T : Any> maxLastPracticedDate(mapper: (MAX_lastPracticedDate: Long?) -> T):
      Query<T> = Query(804_247_836, arrayOf("subjectMetadataEntity"), driver, "SubjectMetadata.sq",
      "maxLastPracticedDate", "SELECT MAX(lastPracticedDate) FROM subjectMetadataEntity") { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun maxLastPracticedDate(): Query<MaxLastPracticedDate> = maxLastPracticedDate { MAX_lastPracticedDate
      ->
    MaxLastPracticedDate(
      MAX_lastPracticedDate
    )
  }

  /**
   * Despite the subjectId-flavoured entity, the IN filter compares against the id column. One
   * placeholder is produced per element of jobsId.
   */
  public fun <T : Any> subjectMetadataByJobSyncJobId(jobsId: Collection<String>, mapper: (
    id: String,
    subjectId: String,
    expirationDate: Long,
    purchaseDate: Long,
    importDate: Long,
    lastPracticedDate: Long,
    modifiedOn: Long,
    subjectOwnerId: String?,
    ownerId: String?,
  ) -> T): Query<T> = SubjectMetadataByJobSyncJobIdQuery(jobsId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun subjectMetadataByJobSyncJobId(jobsId: Collection<String>):
      Query<SubjectMetadataEntity> = subjectMetadataByJobSyncJobId(jobsId) { id, subjectId,
      expirationDate, purchaseDate, importDate, lastPracticedDate, modifiedOn, subjectOwnerId,
      ownerId ->
    SubjectMetadataEntity(
      id,
      subjectId,
      expirationDate,
      purchaseDate,
      importDate,
      lastPracticedDate,
      modifiedOn,
      subjectOwnerId,
      ownerId
    )
  }

  /**
   * Returns subjectId values for rows whose id matches. The !! throws if that column holds NULL.
   */
  public fun selectSybjectId(id: String): Query<String> = SelectSybjectIdQuery(id) { cursor ->
    cursor.getString(0)!!
  }

  public fun getModificationDateById(id: String): Query<Long> =
      GetModificationDateByIdQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The SELECT always returns exactly one row, so the !! on getBoolean applies to that single
   * COUNT(*) != 0 value.
   */
  public fun hasPurchasedSubject(userId: String?): Query<Boolean> = HasPurchasedSubjectQuery(userId)
      { cursor ->
    cursor.getBoolean(0)!!
  }

  /**
   * INSERT OR REPLACE deletes any existing row that conflicts on a unique constraint before
   * inserting, instead of failing. Calling this with an existing key therefore overwrites the
   * whole row.
   */
  public fun insert(subjectMetadataEntity: SubjectMetadataEntity) {
    driver.execute(122_517_560,
        """INSERT OR REPLACE INTO subjectMetadataEntity (id, subjectId, expirationDate, purchaseDate, importDate, lastPracticedDate, modifiedOn, subjectOwnerId, ownerId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)""",
        9) {
          // Bind indexes are zero-based and follow the column list in the statement. Reordering
          // either one without the other writes values into the wrong columns.
          bindString(0, subjectMetadataEntity.id)
          bindString(1, subjectMetadataEntity.subjectId)
          bindLong(2, subjectMetadataEntity.expirationDate)
          bindLong(3, subjectMetadataEntity.purchaseDate)
          bindLong(4, subjectMetadataEntity.importDate)
          bindLong(5, subjectMetadataEntity.lastPracticedDate)
          bindLong(6, subjectMetadataEntity.modifiedOn)
          bindString(7, subjectMetadataEntity.subjectOwnerId)
          bindString(8, subjectMetadataEntity.ownerId)
        }
    // Notification comes after the statement has run, so listeners that re-query see the new row.
    notifyQueries(122_517_560) { emit ->
      emit("subjectMetadataEntity")
    }
  }

  public fun deleteAll() {
    // Takes no parameters, so no binder lambda is passed and the argument count is 0.
    driver.execute(-775_750_121, """DELETE FROM subjectMetadataEntity""", 0)
    notifyQueries(-775_750_121) { emit ->
      emit("subjectMetadataEntity")
    }
  }

  public fun deleteBySubjectId(subjectId: String) {
    // Removes every row with this subjectId, which may be more than one.
    driver.execute(514_291_526, """DELETE FROM subjectMetadataEntity WHERE subjectId = ?""", 1) {
          bindString(0, subjectId)
        }
    notifyQueries(514_291_526) { emit ->
      emit("subjectMetadataEntity")
    }
  }

  /**
   * Argument order is modifiedOn first, then subjectId, matching the placeholder order in the
   * UPDATE.
   */
  public fun setModifiedOn(modifiedOn: Long, subjectId: String) {
    driver.execute(-1_009_618_389, """UPDATE subjectMetadataEntity SET modifiedOn = ? WHERE subjectId =?""",
        2) {
          bindLong(0, modifiedOn)
          bindString(1, subjectId)
        }
    notifyQueries(-1_009_618_389) { emit ->
      emit("subjectMetadataEntity")
    }
  }

  public fun updatePracticeDate(operationDate: Long, subjectId: String) {
    // The same value is bound to both placeholders. For example, operationDate 5000 sets
    // modifiedOn = 5000 and lastPracticedDate = 5000 on every row with the given subjectId.
    driver.execute(629_007_857,
        """UPDATE subjectMetadataEntity SET modifiedOn = ?, lastPracticedDate = ? WHERE subjectId =?""",
        3) {
          bindLong(0, operationDate)
          bindLong(1, operationDate)
          bindString(2, subjectId)
        }
    notifyQueries(629_007_857) { emit ->
      emit("subjectMetadataEntity")
    }
  }

  public fun deleteById(id: String) {
    // Unlike deleteBySubjectId, this matches the id column.
    driver.execute(1_721_591_324, """DELETE FROM subjectMetadataEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(1_721_591_324) { emit ->
      emit("subjectMetadataEntity")
    }
  }

  /**
   * Holds userId so each execution binds the current value; the SQL operator is chosen per
   * execution from whether userId is null.
   */
  private inner class HasPurchasedSubjectQuery<out T : Any>(
    public val userId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, so any write method emitting subjectMetadataEntity
     * triggers this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("subjectMetadataEntity", listener = listener)
    }

    // A null userId needs "IS NOT", since "!= NULL" never matches in SQL.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT COUNT(*) != 0 FROM subjectMetadataEntity WHERE expirationDate = 0 AND subjectOwnerId ${if (userId == null) "IS NOT" else "!="} ?""",
        mapper, 1) {
      // Example: rows (expirationDate 0, owner "a"), (0, NULL), (5, "b"). userId "b" gives != 'b':
      // only the first row counts, so the result is true. userId null gives IS NOT NULL: again
      // only the first row counts. A NULL owner never passes !=.
      bindString(0, userId)
    }

    override fun toString(): String = "SubjectMetadata.sq:hasPurchasedSubject"
  }

  /**
   * Backs both selectById overloads; the SQL text is fixed, so a non-null identifier is passed to
   * executeQuery.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("subjectMetadataEntity", listener = listener)
    }

    /**
     * Binds the stored subjectId, not the id column.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_698_954_003, """SELECT * FROM subjectMetadataEntity WHERE subjectId = ?""",
        mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "SubjectMetadata.sq:selectById"
  }

  /**
   * Backs selectOwnerIdbyId, projecting only ownerId for the given subjectId.
   */
  private inner class SelectOwnerIdbyIdQuery<out T : Any>(
    public val subjectId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("subjectMetadataEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_468_342_917, """SELECT ownerId FROM subjectMetadataEntity WHERE subjectId =?""",
        mapper, 1) {
      bindString(0, subjectId)
    }

    override fun toString(): String = "SubjectMetadata.sq:selectOwnerIdbyId"
  }

  /**
   * Stores the collection itself, so its size and contents are read when execute runs, not when
   * the query is created.
   */
  private inner class SubjectMetadataByJobSyncJobIdQuery<out T : Any>(
    public val jobsId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("subjectMetadataEntity", listener = listener)
    }

    /**
     * The identifier passed is null because the SQL text changes with the number of placeholders.
     * Three ids, for instance, give three placeholders and an argument count of 3.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val jobsIdIndexes = createArguments(count = jobsId.size)
      return driver.executeQuery(null, """SELECT * FROM subjectMetadataEntity WHERE id IN $jobsIdIndexes""",
          mapper, jobsId.size) {
        // Bind index follows the collection's iteration order, matching placeholder positions one
        // to one.
        jobsId.forEachIndexed { index, jobsId_ ->
          bindString(index, jobsId_)
        }
      }
    }

    override fun toString(): String = "SubjectMetadata.sq:subjectMetadataByJobSyncJobId"
  }

  /**
   * Looks up by the id column and projects subjectId.
   */
  private inner class SelectSybjectIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("subjectMetadataEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(898_975_400, """SELECT subjectId FROM subjectMetadataEntity WHERE id =?""",
        mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "SubjectMetadata.sq:selectSybjectId"
  }

  /**
   * Projects modifiedOn for the row with the given id. The outer !! throws if that value is NULL.
   */
  private inner class GetModificationDateByIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("subjectMetadataEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("subjectMetadataEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_176_443_085,
        """SELECT modifiedOn FROM subjectMetadataEntity WHERE id = ?""", mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "SubjectMetadata.sq:getModificationDateById"
  }
}
