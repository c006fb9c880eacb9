/*
 * Describes one sync job: an operation on one content type for one owner, covering the listed
 * changed objects.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.domain.model.enums.ContentOperationType
import kotlinx.serialization.Serializable

@Serializable
data class SyncJobInfo(
    val operationType: ContentOperationType,
    val contentType: String,
    val ownerId: String,
    val objectIds: List<ChangedObject>
)
