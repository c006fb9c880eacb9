package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Model class which represents a User of the leader board
 */
data class LeaderboardUserStatisticsModel(
    val userId: String,
    /** determines if the user's details are visible or hidden */
    val isExpanded: Boolean,
    /** first level of details for the user, rank or position */
    val userPosition: TextRes,
    /** second level of details for the user : avatar image */
    val userAvatar: ImageResType,
    /** second level of details for the user : name */
    val userName: TextRes,
    /** second level of details for the user : pseudonym */
    val pseudonym: TextRes,
    /** second level of details for the user : score */
    val userScore: TextRes,
    /** statistics of the user, like number of learned cards regularly */
    val learnedRegularlyCards: TextRes,
    /** statistics of the user, like number of learned cards for test */
    val learnedForTestCards: TextRes,
    /** statistics of the user, like number of new vocabulary learned */
    val newVocabulary: TextRes,
    /** flag to check if pseudonym feature is on/off */
    val hideName: Boolean,
    /** flag to check if score belongs to current user */
    val isMe: Boolean
)
