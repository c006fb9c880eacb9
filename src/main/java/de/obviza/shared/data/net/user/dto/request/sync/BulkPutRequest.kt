/*
 * Serializable wrapper that puts a list of BulkPutData entries under one data key.
 */
package de.obviza.shared.data.net.user.dto.request.sync

import kotlinx.serialization.Serializable

@Serializable
data class BulkPutRequest(
    val data: List<BulkPutData>
)
