/*
 * Reads and writes userAvatarEntity rows through an SqlDriver, keyed by userDnsId. Both select
 * methods return Query objects that run nothing until executed; execute then binds the userDnsId,
 * runs a one-column SELECT and hands each cursor row to the mapper. Each of the three write
 * methods runs one SQL statement and then calls notifyQueries with the table name. Listeners that
 * a query registered through addListener on that table are then told to re-run.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class UserAvatarQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads column 0 with !!, so a row whose avatarId is null throws NullPointerException.
   */
  public fun selectUserAvatarId(userDnsId: String): Query<String> =
      SelectUserAvatarIdQuery(userDnsId) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The mapper receives the raw String?, so the caller decides how a null mediaId is handled.
   */
  public fun <T : Any> selectUserAvatarMediaId(userDnsId: String, mapper: (String?) -> T): Query<T>
      = SelectUserAvatarMediaIdQuery(userDnsId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * This overload wraps each mediaId, null included, in a SelectUserAvatarMediaId.
   */
  public fun selectUserAvatarMediaId(userDnsId: String): Query<SelectUserAvatarMediaId> =
      selectUserAvatarMediaId(userDnsId) { mediaId ->
    SelectUserAvatarMediaId(
      mediaId
    )
  }

  /**
   * With INSERT OR REPLACE, a row that breaks a uniqueness constraint is replaced instead of
   * failing. Bind indices 0 to 2 fill the three placeholders in order.
   */
  public fun insertUserAvatar(userAvatarEntity: UserAvatarEntity) {
    driver.execute(228484473, """INSERT OR REPLACE INTO userAvatarEntity (userDnsId, avatarId, mediaId) VALUES (?, ?, ?)""",
        3) {
      bindString(0, userAvatarEntity.userDnsId)
      bindString(1, userAvatarEntity.avatarId)
      bindString(2, userAvatarEntity.mediaId)
    }
    notifyQueries(228484473) { emit ->
      emit("userAvatarEntity")
    }
  }

  /**
   * Moves every row from oldUserDnsId to newUserDnsId. The new id fills the SET placeholder and
   * the old id fills the WHERE placeholder.
   */
  public fun changeUserAvatarOwner(newUserDnsId: String, oldUserDnsId: String) {
    driver.execute(-57613597,
        """UPDATE userAvatarEntity SET userDnsId = ? WHERE userDnsId = ?""", 2) {
      bindString(0, newUserDnsId)
      bindString(1, oldUserDnsId)
    }
    notifyQueries(-57613597) { emit ->
      emit("userAvatarEntity")
    }
  }

  /**
   * If no row matches, nothing is deleted and no error is raised, but listeners are still
   * notified.
   */
  public fun deleteUserAvatarByOwnerId(userDnsId: String) {
    driver.execute(1514331436, """DELETE FROM userAvatarEntity WHERE userDnsId = ?""", 1) {
      bindString(0, userDnsId)
    }
    notifyQueries(1514331436) { emit ->
      emit("userAvatarEntity")
    }
  }

  private inner class SelectUserAvatarIdQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name, so a write through any of the three methods above re-runs this
     * query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("userAvatarEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("userAvatarEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1873208777,
        """SELECT avatarId FROM userAvatarEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "UserAvatar.sq:selectUserAvatarId"
  }

  private inner class SelectUserAvatarMediaIdQuery<out T : Any>(
    public val userDnsId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("userAvatarEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("userAvatarEntity", listener = listener)
    }

    /**
     * Yields no row when userDnsId is absent, and one row with a null value when mediaId is unset.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1445057667,
        """SELECT mediaId FROM userAvatarEntity WHERE userDnsId = ?""", mapper, 1) {
      bindString(0, userDnsId)
    }

    override fun toString(): String = "UserAvatar.sq:selectUserAvatarMediaId"
  }
}
