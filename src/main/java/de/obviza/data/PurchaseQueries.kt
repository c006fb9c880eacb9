/*
 * Stores purchase rows holding an id, an upload JSON payload, a modification time and an owner,
 * and fetches the rows whose ids are in a given collection. insert and deleteById both notify
 * listeners on purchaseEntity, so a live pendingPurchases query runs again after each write. The
 * IN list is built when the query executes, so its placeholders match the collection size at that
 * moment.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PurchaseQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position from SELECT *, and each !! throws if that column is NULL.
   */
  public fun <T : Any> pendingPurchases(jobIds: Collection<String>, mapper: (
    id: String,
    uploadJson: String,
    modifiedOn: Long,
    ownerId: String,
  ) -> T): Query<T> = PendingPurchasesQuery(jobIds) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!
    )
  }

  public fun pendingPurchases(jobIds: Collection<String>): Query<PurchaseEntity> =
      pendingPurchases(jobIds) { id, uploadJson, modifiedOn, ownerId ->
    PurchaseEntity(
      id,
      uploadJson,
      modifiedOn,
      ownerId
    )
  }

  public fun insert(purchaseEntity: PurchaseEntity) {
    // A conflict with a table constraint replaces the existing row instead of failing the insert.
    driver.execute(-2_047_073_070, """
        |INSERT OR REPLACE INTO purchaseEntity (id, uploadJson, modifiedOn, ownerId) VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
          bindString(0, purchaseEntity.id)
          bindString(1, purchaseEntity.uploadJson)
          bindLong(2, purchaseEntity.modifiedOn)
          bindString(3, purchaseEntity.ownerId)
        }
    notifyQueries(-2_047_073_070) { emit ->
      emit("purchaseEntity")
    }
  }

  public fun deleteById(id: String) {
    // If the id is absent, no row changes, but listeners are still notified.
    driver.execute(1_586_509_238, """DELETE FROM purchaseEntity WHERE id = ?""", 1) {
      bindString(0, id)
    }
    notifyQueries(1_586_509_238) { emit ->
      emit("purchaseEntity")
    }
  }

  private inner class PendingPurchasesQuery<out T : Any>(
    public val jobIds: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("purchaseEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("purchaseEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // For three ids this builds a parenthesised list of three placeholders. Because the SQL text
      // varies with size, the identifier is null, so no single prepared statement is cached.
      val jobIdsIndexes = createArguments(count = jobIds.size)
      return driver.executeQuery(null, """SELECT * FROM purchaseEntity WHERE id IN $jobIdsIndexes""",
          mapper, jobIds.size) {
        // Each id is bound at its own index, matching the placeholder order.
        jobIds.forEachIndexed { index, jobIds_ ->
          bindString(index, jobIds_)
        }
      }
    }

    override fun toString(): String = "Purchase.sq:pendingPurchases"
  }
}
