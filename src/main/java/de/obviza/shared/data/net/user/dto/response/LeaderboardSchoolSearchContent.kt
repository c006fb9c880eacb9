/*
 * Serializable response holding a list of schools with location details, plus an optional value
 * that defaults to null when the key is missing.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class LeaderboardSchoolSearchContent(
    val schools: List<SchoolBoardStatistic>,
    val mySchoolCanBeChangedIn: Long? = null,
) {
    /**
     * Keys without defaults (id, isMine, countryId, countryRegionId) must be present when
     * decoding, though countryRegionId may hold null.
     */
    @Serializable
    data class SchoolBoardStatistic(
        val id: Int,
        val isMine: Boolean,
        val name: String? = null,
        val countryId: Long,
        val countryName: String? = null,
        val countryRegionId: Long?,
        val countryRegionName: String? = null,
        val city: String? = null,
        val zip: String? = null,
        val street: String? = null,
    )
}
