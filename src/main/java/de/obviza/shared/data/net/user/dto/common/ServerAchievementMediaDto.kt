/*
 * Serializable sync record linking an achievement to a media item, with its type and sort
 * position.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.AchievementType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Without this annotation, the serial name would be the fully qualified class name.
 */
@SerialName("ServerAchievementMediaDto")
@Serializable
data class ServerAchievementMediaDto(
    val achievementId: String,
    val mediaId: String,
    val type: AchievementType,
    val sortOrder: Int,
    val modificationDate: String? = null,
) : SyncDtoObject()
