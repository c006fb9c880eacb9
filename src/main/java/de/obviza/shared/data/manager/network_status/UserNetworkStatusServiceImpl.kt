package de.obviza.shared.data.manager.network_status

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.manager.UserNetworkStatusService
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implementation of UserNetworkStatusService to notify Synchronisation Runner
 * for network changes.
 *
 * @property networkStatusManager Central manager for the network status.
 * @property syncRunnerManger Manger service for synchronisation restart.
 * @param dispatcherProvider Coroutine dispatcher provider.
 */
class UserNetworkStatusServiceImpl(
    private val networkStatusManager: NetworkStatusManager,
    val syncRunnerManger: SyncRunnerManager,
    dispatcherProvider: DispatcherProvider
) : UserNetworkStatusService {

    private var job: Job? = null
    private val scope = CoroutineScope(dispatcherProvider.io)

    override fun start(): Result<Unit> {
        // Only failures while launching end up in the Result. Exceptions thrown later inside the
        // collector are not captured.
        return kotlin.runCatching {
            // Cancels any earlier collector first, so repeated starts keep only one job forwarding
            // changes.
            onClose()

            job = scope.launch {
                // Switching between online types, such as Mobile to Wifi, forwards true twice.
                networkStatusManager.isOnlineFlow().collect {
                    syncRunnerManger.onNetworkConnectionChanged(it)
                }
            }
        }
    }

    fun onClose() {
        // Only the job is cancelled and the scope stays usable, so start can run again.
        job?.cancel()
    }
}
