/*
 * Serializable response record of id, name and image strings, all required when decoding.
 */
package de.obviza.shared.data.net.app.dto.response.shop

import kotlinx.serialization.Serializable

@Serializable
data class Subject(
    val id: String,
    val name: String,
    val image: String
)
