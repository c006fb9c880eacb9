/*
 * Serializable response holding family member subject data, keyed by IdToOwner.
 */
package de.obviza.shared.data.net.user.dto.response

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class FamilyMemberSubjectsContent(
    val subjects: List<Map<IdToOwner, FamilyMemberSubjectDataDto>>? = null,
)
