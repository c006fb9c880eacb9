/*
 * Serializable shop id and name; as a plain class, equality compares references, not values.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
class ShopDTO(
    val id: String,

    val name: String,
)
