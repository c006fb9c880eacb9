/*
 * Describes one labelled points entry and its icon as ready-to-render resources.
 */
package de.obviza.shared.domain.model.leaderboard

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LeaderboardLearningActivityPointsDataModel(
    val icon: ImageRes,
    val title: TextRes,
    val pointsCount: TextRes
)
