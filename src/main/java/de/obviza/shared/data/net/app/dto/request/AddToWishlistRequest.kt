package de.obviza.shared.data.net.app.dto.request

import kotlinx.serialization.Serializable

/**
 * Request body for adding an article to a wishlist.
 *
 * [email] identifies the user, [isbn] the ISBN of the article to add and
 * [articleName] its name.
 */
@Serializable
data class AddToWishlistRequest(
    val email: String?,
    val isbn: String?,
    val articleName: String?,
)
