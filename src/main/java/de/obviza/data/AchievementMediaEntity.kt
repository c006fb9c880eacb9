/*
 * Holds one achievementMediaEntity row, where mediaId may be null. Its Adapter stores
 * achievementType as a String and sortOrder as a Long.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

import de.obviza.shared.domain.model.enums.AchievementType

public data class AchievementMediaEntity(
  public val id: String,
  public val mediaId: String?,
  public val achievementId: String,
  public val achievementType: AchievementType,
  public val sortOrder: Int,
  public val modifiedOn: Long,
) {
  public class Adapter(
    public val achievementTypeAdapter: ColumnAdapter<AchievementType, String>,
    public val sortOrderAdapter: ColumnAdapter<Int, Long>,
  )
}
