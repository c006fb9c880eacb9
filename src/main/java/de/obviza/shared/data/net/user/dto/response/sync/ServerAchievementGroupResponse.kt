/*
 * Carries one achievement-group sync item from the server: an optional group payload plus the
 * objectId that BaseSyncObjectResponse declares.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.ServerAchievementGroupDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in polymorphic JSON; data may
 * be absent, but objectId has no default, so its key must appear, even if null.
 */
@Serializable
@SerialName("ServerAchievementGroup")
data class ServerAchievementGroupResponse(
    val data: ServerAchievementGroupDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
