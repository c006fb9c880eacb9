/*
 * Sync entry pairing an optional user achievement payload with its IdToOwner object id.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.UserAchievementDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name UserAchievement tags this subtype, and a missing data field decodes as null.
 */
@Serializable
@SerialName("UserAchievement")
data class UserAchievementResponse(
    val data: UserAchievementDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
