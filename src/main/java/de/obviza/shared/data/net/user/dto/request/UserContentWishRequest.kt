/*
 * Serializable request body holding one ISBN for a user content wish.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UserContentWishRequest(
    val isbn: String,
)
