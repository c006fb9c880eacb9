/*
 * Serializable request that pairs a user id and IdToOwner subject reference with a ReportsPeriod
 * for difficult-cards reports.
 */
package de.obviza.shared.data.net.user.dto.request

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.model.enums.ReportsPeriod
import kotlinx.serialization.Serializable

@Serializable
data class ReportsDifficultCardsRequest(
    val userId: String,
    val subjectId: IdToOwner,
    val period: ReportsPeriod
)
