/*
 * Sync response that wraps metric preferences as a BaseSyncObjectResponse subtype, keyed by an
 * IdToOwner.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.UserMetricPreferencesDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the polymorphic type tag; data defaults to null, but objectId has no default.
 */
@Serializable
@SerialName("UserMetricPreferences")
data class UserMetricPreferencesResponse(
    val data: UserMetricPreferencesDto? = null,
    override val objectId: IdToOwner?,
) : BaseSyncObjectResponse()
