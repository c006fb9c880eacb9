/*
 * Logs the switch-to-Kmp event through the user database transfer repository without suspending
 * the caller.
 */
package de.obviza.shared.domain.interactor.transfer

import de.obviza.shared.domain.transfer.user.UserDbTransferRepository

class SwitchToKmpEventSetInteractor(
    private val userDbTransferRepository: UserDbTransferRepository,
) {
    fun exec() =
        userDbTransferRepository.logEventSwitchToKmp()
}
