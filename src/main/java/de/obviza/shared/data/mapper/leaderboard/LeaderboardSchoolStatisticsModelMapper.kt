/*
 * Maps one school leaderboard row to a display model with a formatted rank, address and point
 * counters. It returns null for a row with a negative id, and every row starts collapsed.
 */
package de.obviza.shared.data.mapper.leaderboard

import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolsContent
import de.obviza.shared.data.util.format
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.res.TextRes

class LeaderboardSchoolStatisticsModelMapper {

    fun toModel(dataModel: LeaderboardSchoolsContent.SchoolBoardStatistic): LeaderboardSchoolStatisticsModel? =
        kotlin.run {
            // Position is zero-based, so 0 is shown as 1 and a negative position is shown as a
            // dash.
            val place = if (dataModel.position < 0) {
                "-"
            } else {
                (dataModel.position + 1).format("###.###")
            }

            // Unlike the search mapper, only null parts are skipped here. An empty or blank part
            // still gets its delimiter, and the city ends the string without one.
            val address = StringBuilder().apply {
                dataModel.countryRegionName?.let { append(it) }?.append(" - ")
                dataModel.street?.let { append(it) }?.append(", ")
                dataModel.zip?.let { append(it) }?.append(" ")
                append(dataModel.city.orEmpty())
            }.toString()

            if (dataModel.id < 0) null else LeaderboardSchoolStatisticsModel(
                schoolId = dataModel.id.toString(),
                isExpanded = false,
                schoolPosition = TextRes.Raw(place),
                schoolName = TextRes.Raw(dataModel.name.orEmpty()),
                schoolAddress = TextRes.Raw(address),
                schoolScore = TextRes.Raw(dataModel.points.format("###.###")),
                newVocabulary = TextRes.Raw(dataModel.learnedCards.format("###.###")),
                learnedForTestCards = TextRes.Raw(dataModel.learnedCardsForTest.format("###.###")),
                learnedRegularlyCards = TextRes.Raw(dataModel.activatedCards.format("###.###")),
                isMine = dataModel.isMine
            )
        }
}
