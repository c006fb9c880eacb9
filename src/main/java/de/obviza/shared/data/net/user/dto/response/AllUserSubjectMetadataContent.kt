/*
 * Serializable response body that carries one metadata record per subject, with each record keyed
 * by an IdToOwner reference.
 */
package de.obviza.shared.data.net.user.dto.response

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class AllUserSubjectMetadataContent(val subjectMetadataList: List<SubjectMetadata>) {

    /**
     * Dates stay as strings, and only modificationDate must be present, since expiration and
     * purchase dates fall back to null when missing.
     */
    @Serializable
    data class SubjectMetadata(
        val expirationDate: String? = null,
        val purchasedDate: String? = null,
        val modificationDate: String,
        val subjectIdToOwner: IdToOwner
    )
}
