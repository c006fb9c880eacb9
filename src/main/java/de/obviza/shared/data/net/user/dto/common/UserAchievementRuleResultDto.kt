/*
 * Holds one achievement rule's progress as a Double percentage for serialization.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name survives renaming the Kotlin class.
 */
@Serializable
@SerialName("UserAchievementRuleResultDto")
data class UserAchievementRuleResultDto(
    val rulePercentProgress: Double
) : SyncDtoObject()
