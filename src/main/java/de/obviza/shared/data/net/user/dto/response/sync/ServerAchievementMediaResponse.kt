/*
 * Carries one achievement-media sync item from the server, mirroring the group response but with a
 * media payload.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.ServerAchievementMediaDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding as BaseSyncObjectResponse picks this class by its serial name; a missing data key
 * yields null, while a missing objectId key fails decoding.
 */
@Serializable
@SerialName("ServerAchievementMedia")
data class ServerAchievementMediaResponse(
    val data: ServerAchievementMediaDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
