/*
 * Serializable request body that carries a list of BulkObjectId entries together.
 */
package de.obviza.shared.data.net.user.dto.request.sync

import kotlinx.serialization.Serializable

@Serializable
data class BulkGetRequest(val data: List<BulkObjectId>)
