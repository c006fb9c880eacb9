/*
 * Holds leaderboard-wide totals and their icons for display; the counts arrive as TextRes rather
 * than as numbers.
 */
package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LeaderboardGeneralStatisticsDataModel(
    val totalLearnedCardsCount: TextRes,
    val participantsCount: TextRes,
    val participantsIcon: ImageRes,
    val averageCardsIcon: ImageRes,
    val averageCardsCount: TextRes
)
