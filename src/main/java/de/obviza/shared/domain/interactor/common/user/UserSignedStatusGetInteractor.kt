/*
 * Reads the user's signed status from the repository synchronously, as a plain Boolean with no
 * Result wrapper.
 */
package de.obviza.shared.domain.interactor.common.user

import de.obviza.shared.domain.repository.UserRepository

public class UserSignedStatusGetInteractor(private val userRepository: UserRepository) {
    public fun exec(): Boolean = userRepository.getUserSignedStatus()
}
