/*
 * Single callback for leaving the achievements screen, taking no data.
 */
package de.obviza.shared.presentation.navigation.delegate

interface AchievementsNavigatorDelegate {
    fun popBackFromAchievements()
}
