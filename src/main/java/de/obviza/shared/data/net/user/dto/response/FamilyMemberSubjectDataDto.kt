/*
 * Serializable response data for one family member's subject, holding its content, its metadata,
 * optional card counts per filter mode and an expiry flag.
 */
package de.obviza.shared.data.net.user.dto.response

import de.obviza.shared.data.net.user.dto.common.SubjectDto
import de.obviza.shared.data.net.user.dto.common.SubjectMetadataDto
import de.obviza.shared.domain.model.enums.CardsCountFilterMode
import kotlinx.serialization.Serializable

/**
 * When the payload omits groupedCardCount or isExpired, decoding falls back to null and false.
 */
@Serializable
data class FamilyMemberSubjectDataDto(
    val subjectContent: SubjectDto,
    val subjectMetadata: SubjectMetadataDto,
    val groupedCardCount: GroupedCardCountDto? = null,
    val isExpired: Boolean = false
) {

    /**
     * Each filter mode maps to its own card count; trialTime stays null when absent.
     */
    @Serializable
    data class GroupedCardCountDto(
        val cardCounts: Map<CardsCountFilterMode, CardCountDto>,
        val trialTime: Long? = null
    )

    @Serializable
    data class CardCountDto(
        val cardCount: Long
    )
}
