/*
 * Looks up, inserts or replaces, and deletes achievementGroupEntity rows through an SqlDriver.
 * sortOrder is an Int in the model but is written as a Long through sortOrderAdapter. Both writes
 * call notifyQueries with the "achievementGroupEntity" table name. That name is the one the name
 * lookup listens on, so a live lookup runs again after each change.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class AchievementGroupQueries(
  driver: SqlDriver,
  private val achievementGroupEntityAdapter: AchievementGroupEntity.Adapter,
) : TransacterImpl(driver) {
  /**
   * Maps column 0 (nameTextId) to a String; a NULL in that column throws at the !!.
   */
  public fun selectAchievementGroupNameTextId(id: String): Query<String> =
      SelectAchievementGroupNameTextIdQuery(id) { cursor ->
    cursor.getString(0)!!
  }

  public fun insert(achievementGroupEntity: AchievementGroupEntity): Unit {
    // With INSERT OR REPLACE, a row whose key conflicts with an existing one replaces it instead
    // of failing.
    driver.execute(147262369,
        """INSERT OR REPLACE INTO achievementGroupEntity (id, nameTextId, sortOrder, modifiedOn) VALUES (?, ?, ?, ?)""",
        4) {
          bindString(0, achievementGroupEntity.id)
          bindString(1, achievementGroupEntity.nameTextId)
          // Converts the Int sortOrder into the Long value the column binds.
          bindLong(2,
              achievementGroupEntityAdapter.sortOrderAdapter.encode(achievementGroupEntity.sortOrder))
          bindLong(3, achievementGroupEntity.modifiedOn)
        }
    notifyQueries(147262369) { emit ->
      emit("achievementGroupEntity")
    }
  }

  public fun deleteById(id: String): Unit {
    driver.execute(551361797, """DELETE FROM achievementGroupEntity WHERE id = ?""", 1) {
          bindString(0, id)
        }
    // Listeners are notified even when no row matched the id.
    notifyQueries(551361797) { emit ->
      emit("achievementGroupEntity")
    }
  }

  private inner class SelectAchievementGroupNameTextIdQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener): Unit {
      driver.addListener("achievementGroupEntity", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener): Unit {
      driver.removeListener("achievementGroupEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1855417529,
          """SELECT nameTextId FROM achievementGroupEntity WHERE id = ?""", mapper, 1) {
        bindString(0, id)
      }

    public override fun toString(): String = "AchievementGroup.sq:selectAchievementGroupNameTextId"
  }
}
