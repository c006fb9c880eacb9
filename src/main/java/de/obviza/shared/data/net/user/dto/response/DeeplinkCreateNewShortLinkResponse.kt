/*
 * Serializable reply carrying a newly created short link and its token.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class DeeplinkCreateNewShortLinkResponse(
    /**
     * Full shortlink
     */
    val shortLink: String,

    val token: String
)
