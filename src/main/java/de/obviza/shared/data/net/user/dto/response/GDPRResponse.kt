/*
 * Serializable response carrying a single flag for whether the GDPR profile should be shown.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class GDPRResponse(
    val showGDPRProfile: Boolean
)
