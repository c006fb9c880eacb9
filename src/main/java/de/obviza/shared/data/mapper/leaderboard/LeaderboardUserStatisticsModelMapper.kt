/*
 * Builds a leaderboard row model for one user, marking the row as the current user's when the ids
 * match. That match decides which pseudonym and which name-visibility setting apply. A missing
 * avatar path falls back to the provider's default avatar.
 */
package de.obviza.shared.data.mapper.leaderboard

import de.obviza.shared.data.net.user.dto.response.LeaderboardUsersContent
import de.obviza.shared.data.util.format
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LeaderboardUserStatisticsModelMapper internal constructor(
    private val defaultAvatarProvider: DefaultUserAvatarProvider,
) {

    /**
     * personalUserPseudonym defaults to pseudonym, so a caller passing only one gets the same
     * label for every row.
     */
    fun toModel(
        dataModel: LeaderboardUsersContent.UserBoardStatistic,
        userId: String,
        useMyFirstName: Boolean,
        pseudonym: TextRes,
        personalUserPseudonym: TextRes = pseudonym,
        avatarMediaPath: String?
    ): LeaderboardUserStatisticsModel =
        kotlin.run {
            // The zero-based position is shifted by one for display, and negative positions show a
            // dash.
            val place = if (dataModel.position < 0) {
                "-"
            } else {
                (dataModel.position + 1).format("###.###")
            }

            // Compared with the caller's user id; the result picks the pseudonym and the hideName
            // rule below.
            val isMe = dataModel.userId == userId

            LeaderboardUserStatisticsModel(
                userId = dataModel.userId,
                isExpanded = false,
                userPosition = TextRes.Raw(place),
                userAvatar = avatarMediaPath?.let { ImageRes.Raw(it) } ?: defaultAvatarProvider.getDefaultUserAvatar(),
                userName = TextRes.Raw(dataModel.userName ?: ""),
                pseudonym = if (isMe) personalUserPseudonym else pseudonym,
                userScore = TextRes.Raw(dataModel.points.format("###.###")),
                newVocabulary = TextRes.Raw(dataModel.learnedCards.format("###.###")),
                learnedForTestCards = TextRes.Raw(dataModel.learnedCardsForTest.format("###.###")),
                learnedRegularlyCards = TextRes.Raw(dataModel.activatedCards.format("###.###")),
                // The real name is shown only if the user allowed it and it is not blank
                hideName = if (isMe) {
                    // For the current user, the caller's useMyFirstName setting is used instead of
                    // the row's useFirstName flag.
                    !useMyFirstName || dataModel.userName.isNullOrBlank()
                } else {
                    !dataModel.useFirstName || dataModel.userName.isNullOrBlank()
                },
                isMe = isMe
            )
        }
}
