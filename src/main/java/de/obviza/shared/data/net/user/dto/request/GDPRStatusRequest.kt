/*
 * Serializable request body carrying one non-null GDPR status string.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class GDPRStatusRequest(
    val gdprStatus: String,
)
