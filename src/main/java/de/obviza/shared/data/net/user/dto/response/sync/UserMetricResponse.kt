/*
 * Sync response that wraps one user metric, shaped like the preferences response but with its own
 * type tag.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.UserMetricDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Selected when the type tag reads UserMetric; a missing data field decodes as null.
 */
@Serializable
@SerialName("UserMetric")
data class UserMetricResponse(
    val data: UserMetricDto? = null,
    override val objectId: IdToOwner?,
) : BaseSyncObjectResponse()
