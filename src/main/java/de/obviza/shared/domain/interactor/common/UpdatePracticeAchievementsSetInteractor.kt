/*
 * Asks the user flags repository to update practice achievements and returns its Result unchanged.
 */
package de.obviza.shared.domain.interactor.common

import de.obviza.shared.domain.repository.UserFlagsRepository

class UpdatePracticeAchievementsSetInteractor(
    private val userFlagsRepository: UserFlagsRepository
) {
    suspend fun exec(): Result<Unit> = userFlagsRepository.updatePracticeAchievements()
}
