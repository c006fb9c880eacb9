/*
 * One school's leaderboard row as display-ready text, plus flags for expansion and isMine.
 */
package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.TextRes

/**
 * Data class equality includes isExpanded, so toggling it produces a value that no longer equals
 * the old one.
 */
data class LeaderboardSchoolStatisticsModel(
    val schoolId: String,
    val isExpanded: Boolean,
    val schoolPosition: TextRes,
    val schoolName: TextRes,
    val schoolAddress: TextRes,
    val schoolScore: TextRes,
    val learnedRegularlyCards: TextRes,
    val learnedForTestCards: TextRes,
    val newVocabulary: TextRes,
    val isMine : Boolean
)
