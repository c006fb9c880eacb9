/*
 * Collects achievements under one group id and title; the achievement list can be reassigned after
 * construction.
 */
package de.obviza.shared.domain.model.achievements

import de.obviza.shared.domain.res.TextRes

data class AchievementGroupModel(
    val groupId: String,
    val title: TextRes,
    var achievements: List<AchievementModel>
)
