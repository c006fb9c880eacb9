/*
 * Keeps the latest network type in a state flow that starts as Unknown and is filled by the
 * provider's callbacks. The provider is started lazily, the first time a flow is requested. Only
 * mobile, wifi and wired types count as online.
 */
package de.obviza.shared.data.manager.network_status

import de.obviza.shared.data.util.network_status.SharedNetworkStatusProvider
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.model.network_status.NetworkType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Default implementation for [NetworkStatusManager].
 *
 * @property sharedNetworkStatusProvider Monitor network status changes.
 */
class NetworkStatusManagerImpl(
    private val sharedNetworkStatusProvider: SharedNetworkStatusProvider
) : NetworkStatusManager {

    private val networkStatus = MutableStateFlow<NetworkType>(NetworkType.Unknown)

    override fun getNetworkTypeFlow(): Flow<NetworkType> {
        // The provider is started only while no callback has set a type yet; after that, later
        // calls return the same flow without starting it again.
        if (networkStatus.value == NetworkType.Unknown) {
            sharedNetworkStatusProvider.start(this)
        }

        return networkStatus
    }

    override fun getNetworkType(): NetworkType {
        return networkStatus.value
    }

    override suspend fun isOnline(): Boolean {
        return sharedNetworkStatusProvider.isOnline()
    }

    override fun isOnlineFlow(): Flow<Boolean> {
        return getNetworkTypeFlow().map {
            when (it) {
                NetworkType.Mobile,
                NetworkType.Wifi,
                NetworkType.Wired,
                -> true
                else -> false
            }
        }
    }

    override fun onNetworkStatusChanged(networkType: NetworkType) {
        // Setting a value equal to the current one does not make the state flow emit again.
        networkStatus.update { networkType }
    }
}
