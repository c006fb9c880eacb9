package de.obviza.shared.domain.manager.network_status

import de.obviza.shared.domain.model.network_status.NetworkType
import kotlinx.coroutines.flow.Flow

// ------------------- Network status Manger interface -------------------
interface NetworkStatusManager : NetworkStatusChange {
    // return current network status
    val networkType: NetworkType

    /**
     * Stream counterpart of networkType. The manager is itself a NetworkStatusChange, so it also
     * accepts onNetworkStatusChanged calls.
     */
    val networkTypeFlow: Flow<NetworkType>

    // return true if online otherwise false.
    suspend fun isOnline(): Boolean

    // return flow of network status. true if user online otherwise false.
    val isOnlineFlow: Flow<Boolean>
}
