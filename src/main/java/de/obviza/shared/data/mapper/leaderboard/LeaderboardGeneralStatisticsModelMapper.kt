/*
 * Converts leaderboard summary content, for users or for schools, into one shared statistics
 * model. The model holds total learned cards, the participant count, two icons and the average
 * cards per participant, with each number formatted as text. The two overloads differ only in the
 * counted field and the icons.
 */
package de.obviza.shared.data.mapper.leaderboard

import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolsContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardUsersContent
import de.obviza.shared.data.util.format
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlin.math.roundToInt

class LeaderboardGeneralStatisticsModelMapper {

    companion object {
        /**
         * Pattern handed to the shared format extension for every number this mapper shows.
         */
        private const val NUMBER_PATTERN = "###.###"
    }

    fun toModel(dataModel: LeaderboardUsersContent): LeaderboardGeneralStatisticsDataModel {
        val countUsers = dataModel.numUsers
        // The average is rounded to the nearest integer, e.g. 1000 cards over 3 users gives 333.33
        // and so 333. Zero users yields 0 instead of dividing by zero.
        val averagePerUser = if (countUsers != 0) {
            (dataModel.learnedCardsByAll.toFloat() / countUsers).roundToInt()
        } else {
            0
        }

        return LeaderboardGeneralStatisticsDataModel(
            TextRes.Raw(
                dataModel.learnedCardsByAll.format(
                    NUMBER_PATTERN
                )
            ),
            TextRes.Raw(
                countUsers.format(
                    NUMBER_PATTERN
                )
            ),
            ImageRes.IcoGroup,
            ImageRes.IcoUserAverage,
            TextRes.Raw(averagePerUser.format(NUMBER_PATTERN))
        )
    }

    fun toModel(dataModel: LeaderboardSchoolsContent): LeaderboardGeneralStatisticsDataModel {
        val countUsers = dataModel.numSchools
        // Same rounding and zero guard as the user overload, counted per school.
        val averagePerSchool = if (countUsers != 0) {
            (dataModel.learnedCardsByAll.toFloat() / countUsers).roundToInt()
        } else {
            0
        }
        return LeaderboardGeneralStatisticsDataModel(
            TextRes.Raw(
                dataModel.learnedCardsByAll.format(
                    NUMBER_PATTERN
                )
            ),
            TextRes.Raw(
                countUsers.format(
                    NUMBER_PATTERN
                )
            ),
            ImageRes.IcoSchoolBuilding,
            ImageRes.IcoSchoolAverage,
            TextRes.Raw(averagePerSchool.format(NUMBER_PATTERN))
        )
    }
}
