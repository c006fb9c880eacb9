/*
 * Holds one user's achievement for kotlinx serialization, bundling its texts, group, progress and
 * display data in one record that extends SyncDtoObject. Fields with defaults may be absent from
 * input, and a missing groupId decodes as "baseGroup".
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the encoded type name independent of the Kotlin class name, which
 * matters wherever this class is serialized polymorphically as a SyncDtoObject.
 */
@SerialName("UserAchievementDto")
@Serializable
data class UserAchievementDto(
    val isActive: Boolean,
    // AchievementGroup
    val groupId: String = "baseGroup",
    // Achievement
    val type: AchievementType,
    val name: TranslationsDto,
    val description: TranslationsDto,
    val state: TranslationsDto,
    val deeplink: String? = null,
    //AchievementProgress
    val achieved: Boolean,
    val ruleResult: UserAchievementRuleResultDto,
    val sortOrder: Int,
    val iconId: String,
    val reward: AchievementReward? = null,
    // track for latest modifications
    val modificationDate : String? = null
) : SyncDtoObject()
