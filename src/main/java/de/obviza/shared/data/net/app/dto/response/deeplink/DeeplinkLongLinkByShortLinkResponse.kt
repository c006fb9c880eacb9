/*
 * Serializable response with one long link that is null when absent.
 */
package de.obviza.shared.data.net.app.dto.response.deeplink

import kotlinx.serialization.Serializable

@Serializable
data class DeeplinkLongLinkByShortLinkResponse(
    val longLink: String? = null
)
