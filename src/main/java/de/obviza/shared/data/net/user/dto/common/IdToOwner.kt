/*
 * Serializable id paired with an optional owner id, null when absent.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.Serializable

@Serializable
data class IdToOwner(
    val id: String,
    val ownerId: String? = null
)
