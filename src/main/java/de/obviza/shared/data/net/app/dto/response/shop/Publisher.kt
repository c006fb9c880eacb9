/*
 * Serializable publisher record of three required strings, nested in ShopInfo's publisher list.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class Publisher(
    val id: String,
    val name: String,
    val image: String,
)
