/*
 * Exposes the user's premium status as a Boolean Flow taken straight from the repository, with no
 * transformation of emissions.
 */
package de.obviza.shared.domain.interactor.common

import de.obviza.shared.domain.repository.UserRepository
import kotlinx.coroutines.flow.Flow

public class PremiumAccountStatusFlowInteractor(private val userRepository: UserRepository) {
    public fun exec(): Flow<Boolean> = userRepository.getUserPremiumStatusFlow()
}
