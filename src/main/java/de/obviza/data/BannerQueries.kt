/*
 * Stores and reads the last time a learn-center banner was shown, in table bannerEntity, keyed by
 * the adapter-encoded banner id. setLastShowTime writes the row and then notifies listeners of
 * bannerEntity. Any live selectBannerInfo query has its listeners registered under that same table
 * name, so it gets notified. The insert and the select must encode ids through the same adapter,
 * or they will not find each other's rows.
 */
package de.obviza.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.obviza.shared.domain.model.enums.LearnCenterBannerId

public class BannerQueries(
  driver: SqlDriver,
  private val bannerEntityAdapter: BannerEntity.Adapter,
) : TransacterImpl(driver) {
  public fun selectBannerInfo(bannerId: LearnCenterBannerId): Query<Long> =
      SelectBannerInfoQuery(bannerId) { cursor ->
    cursor.getLong(0)!!
  }

  public fun setLastShowTime(bannerId: LearnCenterBannerId, currentTime: Long) {
    driver.execute(-740955874, """INSERT OR REPLACE INTO bannerEntity VALUES(?, ?)""", 2) {
          bindString(0, bannerEntityAdapter.idAdapter.encode(bannerId))
          bindLong(1, currentTime)
        }
    // Without this notify, observers of selectBannerInfo are not told about the new time.
    notifyQueries(-740955874) { emit ->
      emit("bannerEntity")
    }
  }

  private inner class SelectBannerInfoQuery<out T : Any>(
    public val bannerId: LearnCenterBannerId,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("bannerEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("bannerEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(162813978, """SELECT lastTimeShown FROM bannerEntity WHERE id = ?""", mapper, 1) {
          bindString(0, bannerEntityAdapter.idAdapter.encode(bannerId))
        }

    override fun toString(): String = "Banner.sq:selectBannerInfo"
  }
}
