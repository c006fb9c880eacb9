/*
 * Serializable location result; country, city and region each default to null when missing.
 */
package de.obviza.shared.data.net.app.dto.response.geo

import kotlinx.serialization.Serializable

@Serializable
data class GeoResponse (
    val country: String? = null,
    val city: String? = null,
    val region: String? = null
)
