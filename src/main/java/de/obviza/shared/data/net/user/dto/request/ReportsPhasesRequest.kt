/*
 * Request body for report phases that holds a user ID and an IdToOwner subject; unlike the
 * input-control request, it carries no period.
 */
package de.obviza.shared.data.net.user.dto.request

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class ReportsPhasesRequest(
    val userId: String,
    val subjectId: IdToOwner,
)
