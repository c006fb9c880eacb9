/*
 * Holds one achievement event, its type and a timestamp kept as text, as a serializable sync
 * object.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.AchievementEventType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AchievementEventDto")
data class AchievementEventDto(
    val eventType: AchievementEventType,
    val eventTime: String,
) : SyncDtoObject()
