/*
 * Turns a school search hit into a view model with a one-line address, and drops hits with a
 * negative id.
 */
package de.obviza.shared.data.mapper.leaderboard

import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolSearchContent
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import de.obviza.shared.domain.res.TextRes

class LeaderboardSchoolSearchModelMapper {

    fun toModel(dataModel: LeaderboardSchoolSearchContent.SchoolBoardStatistic): LeaderboardSchoolSearchModel? {
        // Null or blank parts are skipped together with their delimiter, e.g. region R, no street,
        // zip 123 and city C give "R - 123 C".
        val address = buildString {
            appendPart(dataModel.countryRegionName, " - ")
            appendPart(dataModel.street, ", ")
            appendPart(dataModel.zip, " ")
            appendPart(dataModel.city)
        }

        return if (dataModel.id < 0) {
            null
        } else LeaderboardSchoolSearchModel(
            schoolId = dataModel.id,
            schoolName = dataModel.name ?: "",
            address = TextRes.Raw(address),
            isMine = dataModel.isMine
        )
    }


    /**
     * Appends the part followed by its delimiter, only when the part has text.
     */
    private fun StringBuilder.appendPart(part: String?, delimiter: String = "") {
        if (!part.isNullOrBlank()) append(part).append(delimiter)
    }

}
