package de.obviza.shared.domain.manager.network_status

import de.obviza.shared.domain.model.network_status.NetworkType

// ------------------- Network Status Observer interface -------------------
// Implement this interface on class that should be notified on network status change.
interface NetworkStatusChange {
    /**
     * Called with the new network type whenever it changes.
     */
    fun onNetworkStatusChanged(networkType: NetworkType)
}
