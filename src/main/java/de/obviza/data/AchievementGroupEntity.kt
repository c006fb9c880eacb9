/*
 * Holds one achievementGroupEntity row, and its Adapter converts sortOrder between Int and stored
 * Long.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

public data class AchievementGroupEntity(
  public val id: String,
  public val nameTextId: String,
  public val sortOrder: Int,
  public val modifiedOn: Long,
) {
  public class Adapter(
    public val sortOrderAdapter: ColumnAdapter<Int, Long>,
  )
}
