/*
 * Stores a list of user transfer models through the user database transfer repository and suspends
 * until the store call finishes.
 */
package de.obviza.shared.domain.interactor.transfer

import de.obviza.shared.domain.transfer.model.user.UserTransferModel
import de.obviza.shared.domain.transfer.user.UserDbTransferRepository

class UserDbTransferSetInteractor(
    private val userDbTransferRepository: UserDbTransferRepository,
) {
    suspend fun exec(data: List<UserTransferModel>) =
        userDbTransferRepository.store(data)
}
