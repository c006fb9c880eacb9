/*
 * Serializable entry that wraps a single IdToOwner in its objectId field.
 */
package de.obviza.shared.data.net.user.dto.request.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class BulkObjectId(val objectId: IdToOwner)
