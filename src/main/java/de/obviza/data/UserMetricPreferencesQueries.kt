/*
 * Reads and writes metric-preference rows through a SqlDriver, converting columns with the
 * entity's Adapter. Each select returns a Query tied to the userMetricPreferencesEntity table.
 * After writing, insert notifies listeners on that table, so queries built by either select run
 * again once a row changes.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.UserMetricType

public class UserMetricPreferencesQueries(
  driver: SqlDriver,
  private val userMetricPreferencesEntityAdapter: UserMetricPreferencesEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads columns by index 0 to 4, so the table's column order must match the mapper's parameters,
   * and the !! calls throw if any column holds NULL.
   */
  public fun <T : Any> selectUserMetricPreferences(mapper: (
    id: Int,
    metricType: UserMetricType,
    position: Int,
    isFavorite: Boolean,
    modifiedOn: Long,
  ) -> T): Query<T> = Query(605_474_048, arrayOf("userMetricPreferencesEntity"), driver,
      "UserMetricPreferences.sq", "selectUserMetricPreferences", "SELECT * FROM userMetricPreferencesEntity")
      { cursor: SqlCursor ->
    mapper(
      userMetricPreferencesEntityAdapter.idAdapter.decode(cursor.getLong(0)!!),
      userMetricPreferencesEntityAdapter.metricTypeAdapter.decode(cursor.getString(1)!!),
      userMetricPreferencesEntityAdapter.positionAdapter.decode(cursor.getLong(2)!!),
      cursor.getBoolean(3)!!,
      cursor.getLong(4)!!
    )
  }

  /**
   * Builds one UserMetricPreferencesEntity per row from the already decoded values.
   */
  public fun selectUserMetricPreferences(): Query<UserMetricPreferencesEntity> = selectUserMetricPreferences { id, metricType, position, isFavorite, modifiedOn ->
    UserMetricPreferencesEntity(
      id,
      metricType,
      position,
      isFavorite,
      modifiedOn
    )
  }

  /**
   * MAX yields one row even when the table is empty, and in that case the mapper receives null.
   */
  public fun <T : Any> getLatestModificationDate(mapper: (MAX: Long?) -> T): Query<T> = Query(127_479_238, arrayOf("userMetricPreferencesEntity"), driver,
      "UserMetricPreferences.sq", "getLatestModificationDate", "SELECT MAX(modifiedOn) FROM userMetricPreferencesEntity") { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun getLatestModificationDate(): Query<GetLatestModificationDate> = getLatestModificationDate { MAX ->
    GetLatestModificationDate(
      MAX
    )
  }

  /**
   * INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing, so a
   * second insert with the same key updates that preference.
   */
  public fun insert(userMetricPreferencesEntity: UserMetricPreferencesEntity) {
    driver.execute(202_099_546, """INSERT OR REPLACE INTO userMetricPreferencesEntity (id, metricType, position, isFavorite, modifiedOn) VALUES (?, ?, ?, ?, ?)""", 5) {
        bindLong(0, userMetricPreferencesEntityAdapter.idAdapter.encode(userMetricPreferencesEntity.id))
        bindString(1, userMetricPreferencesEntityAdapter.metricTypeAdapter.encode(userMetricPreferencesEntity.metricType))
        bindLong(2, userMetricPreferencesEntityAdapter.positionAdapter.encode(userMetricPreferencesEntity.position))
        bindBoolean(3, userMetricPreferencesEntity.isFavorite)
        bindLong(4, userMetricPreferencesEntity.modifiedOn)
    }
    // Without this notification, live queries on the table would keep showing the rows from before
    // the write.
    notifyQueries(202_099_546) { emit ->
      emit("userMetricPreferencesEntity")
    }
  }
}
