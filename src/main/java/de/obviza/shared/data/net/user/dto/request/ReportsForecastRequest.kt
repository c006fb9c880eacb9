/*
 * Serializable request that pairs a user id with an IdToOwner subject reference for forecast
 * reports, with no period field.
 */
package de.obviza.shared.data.net.user.dto.request

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class ReportsForecastRequest(
    val userId: String,
    val subjectId: IdToOwner
)
