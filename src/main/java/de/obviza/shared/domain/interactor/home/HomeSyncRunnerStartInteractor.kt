/*
 * Starts the sync runner manager through a non-suspending call and returns whatever start returns.
 */
package de.obviza.shared.domain.interactor.home

import de.obviza.shared.domain.manager.sync.SyncRunnerManager

class HomeSyncRunnerStartInteractor(private val syncRunnerManager: SyncRunnerManager) {

    fun exec() = syncRunnerManager.start()
}
