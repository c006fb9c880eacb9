/*
 * Serializable request body with a nullable long link, preview title and preview image.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class DeeplinkCreateNewShortLinkRequest(
    val longLink: String?,
    val previewTitle: String?,
    val previewImage: String?,
)
