/*
 * Models a serializable leaderboard response: one page of per-user statistics plus totals, with
 * optional data for a single user.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * userId and currentUser default to null when absent from the input, while numUsers,
 * learnedCardsByAll and page have no default, so decoding fails without them.
 */
@Serializable
data class LeaderboardUsersContent(
        val page: List<UserBoardStatistic>,
        val userId: String? = null,
        val numUsers: Int,
        val learnedCardsByAll: Long,
        val currentUser: UserBoardStatistic? = null,
) {

        /**
         * One user's leaderboard row; userName, userAvatarId and avatarImage may be missing, but
         * every counter and useFirstName must be present.
         */
        @Serializable
        data class UserBoardStatistic(
                val activatedCards: Int,
                val learnedCards: Int,
                val learnedCardsForTest: Int,
                val points: Int,
                val position: Int,
                val typedLetters: Int,
                val userId: String,
                val userName: String? = null,
                val userAvatarId: String? = null,
                val avatarImage: String? = null,
                val useFirstName: Boolean
        )
}
