/*
 * Starts the user network status service through a non-suspending call and returns whatever its
 * start call returns.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.manager.UserNetworkStatusService

class HomeUserNetworkStatusStartInteractor(
    private val userNetworkStatusService: UserNetworkStatusService
) {

    fun exec() = userNetworkStatusService.start()
}
