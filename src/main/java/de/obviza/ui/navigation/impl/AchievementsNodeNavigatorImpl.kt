/*
 * Wraps an AchievementsNavigatorDelegate with a single back action: the call goes to the delegate
 * first, then the coordinator pops back keyed by AchievementsDataBundle::class.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.presentation.navigation.delegate.AchievementsNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class AchievementsNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: AchievementsNavigatorDelegate,
) : AchievementsNavigatorDelegate {

    override fun popBackFromAchievements() {
        delegate.popBackFromAchievements()
        coordinator.popBack(AchievementsDataBundle::class)
    }
}
