/*
 * Display state pairing the learn-center items with a count of achievements.
 */
package de.obviza.shared.presentation.model.learn_center

data class LearnCenterUi(
    val items: List<LearnCenterItemUi>,
    val numberOfAchievements: Int
)
