/*
 * Holds one achievement with its group, type, display texts, achieved and active flags, progress,
 * deeplink and icon media id. The texts, deeplink and icon id may be null.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.AchievementType

public data class AchievementsData(
  public val id: String,
  public val groupId: String,
  public val achievementType: AchievementType,
  public val groupNameText: String?,
  public val nameText: String?,
  public val descriptionText: String?,
  public val stateText: String?,
  public val isAchieved: Boolean,
  public val isActive: Boolean,
  public val progress: Double,
  public val deeplink: String?,
  public val iconMediaId: String?,
)
