/*
 * Describes a school with its country, optional region and optional address parts.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing when decoding; id, countryId and countryRegionId have no
 * defaults, so they must be present, though countryRegionId may be null.
 */
@Serializable
data class LeaderboardSetSchoolContent(
    val id: Int,
    val name: String? = null,
    val countryId: Long,
    val countryName: String? = null,
    val countryRegionId: Long?,
    val countryRegionName: String? = null,
    val city: String? = null,
    val zip: String? = null,
    val street: String? = null
)
