/*
 * Request body for input-control reports that pairs a user ID and an IdToOwner subject with a
 * ReportsPeriod; kotlinx.serialization maps each property by its name.
 */
package de.obviza.shared.data.net.user.dto.request

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.model.enums.ReportsPeriod
import kotlinx.serialization.Serializable

@Serializable
data class ReportsInputControlRequest(
    val userId : String,
    val subjectId : IdToOwner,
    val period : ReportsPeriod,
)
