/*
 * Packs the two replace-first-name flags and a list of learning-activity point models into one
 * DataBundle value.
 */
package de.obviza.shared.domain.model.leaderboard.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardLearningActivityPointsDataModel

/**
 * Equality compares the point lists element by element, so equal flags plus equal lists give equal
 * bundles.
 */
data class LeaderboardWelcomeComponentDataBundle(
    val isReplaceFirstNameLocked: Boolean,
    val isReplaceFirstNameEnabled: Boolean,
    val learningActivityPoints: List<LeaderboardLearningActivityPointsDataModel>,
) : DataBundle()
