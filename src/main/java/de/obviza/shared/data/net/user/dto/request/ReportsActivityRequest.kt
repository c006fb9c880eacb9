/*
 * Serializable request that pairs a user id with an IdToOwner subject reference for activity
 * reports.
 */
package de.obviza.shared.data.net.user.dto.request

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class ReportsActivityRequest(
    val userId: String,
    val subjectId: IdToOwner
)
