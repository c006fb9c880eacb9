/*
 * Serializable entry that pairs an IdToOwner identifier with the SyncDtoObject payload it belongs
 * to.
 */
package de.obviza.shared.data.net.user.dto.request.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.SyncDtoObject
import kotlinx.serialization.Serializable

@Serializable
data class BulkPutData(
    val objectId: IdToOwner,
    val data: SyncDtoObject,
)
