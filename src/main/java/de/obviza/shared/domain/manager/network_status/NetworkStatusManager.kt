package de.obviza.shared.domain.manager.network_status

import de.obviza.shared.domain.model.network_status.NetworkType
import kotlinx.coroutines.flow.Flow

// ------------------- Network status Manger interface -------------------
interface NetworkStatusManager : NetworkStatusChange {
    // return current network status
    @Suppress("INAPPLICABLE_JVM_NAME")
    val networkType: NetworkType
        @JvmName("networkTypeValue") get() = getNetworkType()
    fun getNetworkType(): NetworkType

    /**
     * Stream counterpart of networkType. The manager is itself a NetworkStatusChange, so it also
     * accepts onNetworkStatusChanged calls.
     */
    fun getNetworkTypeFlow(): Flow<NetworkType>

    // return true if online otherwise false.
    suspend fun isOnline(): Boolean

    // return flow of network status. true if user online otherwise false.
    fun isOnlineFlow(): Flow<Boolean>
}
