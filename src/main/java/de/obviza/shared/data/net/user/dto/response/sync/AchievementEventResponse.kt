/*
 * Achievement-event sync object: data may be absent and defaults to null, while objectId has no
 * default.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.AchievementEventDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AchievementEvent")
data class AchievementEventResponse(
    val data: AchievementEventDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
