/*
 * Serializable response with a long link and a browser link, each null when absent.
 */
package de.obviza.shared.data.net.app.dto.response.deeplink

import kotlinx.serialization.Serializable

@Serializable
data class DeeplinkLongLinkByFingerprintResponse(
    val longLink: String? = null,
    val browserLink: String? = null
)
