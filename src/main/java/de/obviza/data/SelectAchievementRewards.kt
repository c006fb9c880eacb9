/*
 * Carries one selected achievement reward, which may be null.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.AchievementReward

public data class SelectAchievementRewards(
  public val reward: AchievementReward?,
)
