/*
 * Serializable request with a revision string, user id and query mode; no field has a default, so
 * decoding requires all three.
 */
package de.obviza.shared.data.net.user.dto.request.sync

import de.obviza.shared.domain.model.enums.SyncJobQueryMode
import kotlinx.serialization.Serializable

@Serializable
data class SyncJobRequest(
    val revisionFrom: String,
    val userId: String,
    val queryMode: SyncJobQueryMode
)
