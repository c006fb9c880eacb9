/*
 * Serializable response with one short link that is null when absent.
 */
package de.obviza.shared.data.net.app.dto.response.deeplink

import kotlinx.serialization.Serializable

@Serializable
data class DeeplinkShortLinkByLongLinkResponse(
    val shortLink: String? = null
)
