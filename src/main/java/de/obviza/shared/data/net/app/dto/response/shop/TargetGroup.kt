/*
 * Serializable response record pairing an id with a name, both required when decoding.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class TargetGroup(
    val id: String,
    val name: String
)
