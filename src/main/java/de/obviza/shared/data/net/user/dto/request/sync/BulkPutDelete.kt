/*
 * Serializable wrapper that puts a list of BulkObjectId values under one data key.
 */
package de.obviza.shared.data.net.user.dto.request.sync

import kotlinx.serialization.Serializable

@Serializable
data class BulkPutDelete(
    val data: List<BulkObjectId>
)
