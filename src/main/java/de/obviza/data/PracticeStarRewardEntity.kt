/*
 * Stores two Int star counts and a Long earnDate. Its Adapter converts only the two counts, since
 * earnDate is already a Long.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

public data class PracticeStarRewardEntity(
  public val starsCount: Int,
  public val consumedStarsCount: Int,
  public val earnDate: Long,
) {
  public class Adapter(
    public val starsCountAdapter: ColumnAdapter<Int, Long>,
    public val consumedStarsCountAdapter: ColumnAdapter<Int, Long>,
  )
}
