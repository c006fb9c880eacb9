/*
 * Holds a leaderboard response decoded with kotlinx.serialization: overall counts, a list of
 * school statistics and the caller's own school, both using the nested statistic type.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * Keys for properties with a default, such as mySchoolCanBeChangedIn, may be missing from the
 * input and then decode as null.
 */
@Serializable
data class LeaderboardSchoolsContent(
    val numSchools: Int,
    val learnedCardsByAll: Long,
    val numSchoolsWithSamePoints: Int,
    val schools: List<SchoolBoardStatistic>,
    val mySchool: SchoolBoardStatistic,
    val mySchoolCanBeChangedIn: Long? = null
) {

    /**
     * Under default Json settings countryRegionId has no default, so its key must be present even
     * when null, unlike the optional text fields.
     */
    @Serializable
    data class SchoolBoardStatistic(
        val id: Int,
        val isMine: Boolean,
        val isFavorit: Boolean,
        val position: Int,
        val points: Int,
        val learnedCards: Int,
        val learnedCardsForTest: Int,
        val activatedCards: Int,
        val typedLetters: Int,
        val name: String? = null,
        val countryId: Long,
        val countryName: String? = null,
        val countryRegionId: Long?,
        val countryRegionName: String? = null,
        val city: String? = null,
        val zip: String? = null,
        val numUsers: Int,
        val street: String? = null
    )
}
