/*
 * Serializable body with a required ip and mutable, nullable country, region and city fields.
 */
package de.obviza.shared.data.net.user.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCountryRegionRequest(
    var ip: String,
    var country: String?,
    var region: String?,
    var city: String?,
)
