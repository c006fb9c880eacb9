/*
 * Exposes the user flags repository's first-practice-finished flag as a Flow of Booleans, passed
 * through unchanged.
 */
package de.obviza.shared.domain.interactor.common

import de.obviza.shared.domain.repository.UserFlagsRepository
import kotlinx.coroutines.flow.Flow

class FirstPracticeStatusFlowInteractor(
    private val userFlagsRepository: UserFlagsRepository
) {
    fun exec(): Flow<Boolean> = userFlagsRepository.firstPracticeFinishedDataFlow
}
