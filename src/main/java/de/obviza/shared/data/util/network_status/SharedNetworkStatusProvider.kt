/*
 * Tracks the device's default network through ConnectivityManager and reports its type as Wifi,
 * Mobile or NONE to one listener. start stores the listener and registers the callback, and stop
 * unregisters it. isOnline reads the type on demand from the active network's capabilities.
 */
package de.obviza.shared.data.util.network_status

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import de.obviza.shared.domain.manager.network_status.NetworkStatusChange
import de.obviza.shared.domain.model.network_status.NetworkType

class SharedNetworkStatusProvider(context: Context) {
    /**
     * Null when the service is unavailable. Every call through it is then skipped, so the type
     * reads as NONE and no callback is registered.
     */
    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    @Suppress("DEPRECATION")
    private val networkHandler = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The type comes from the currently active network, not from the network passed in.
            val networkType = getNetworkType()
            // In the case there are multiple networks available, a new network type may be delivered,
            // a network may lose or be changed.
            networkStatusChange?.onNetworkStatusChanged(networkType)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            networkStatusChange?.onNetworkStatusChanged(networkType = NetworkType.NONE)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Called when the framework has a hard loss of the network or when an application
            // explicitly disconnected via ConnectivityManager#unregisterNetworkCallback(NetworkCallback)
            networkStatusChange?.onNetworkStatusChanged(networkType = NetworkType.NONE)
        }
    }

    /**
     * Set only by start and not cleared by stop. Callbacks that arrive while it is null are
     * dropped.
     */
    private var networkStatusChange: NetworkStatusChange? = null

    fun start(onNetworkStatusChange: NetworkStatusChange) {
        this.networkStatusChange = onNetworkStatusChange
        connectivityManager?.registerDefaultNetworkCallback(networkHandler)
    }

    fun stop() {
        connectivityManager?.unregisterNetworkCallback(networkHandler)
    }

    suspend fun isOnline(): Boolean {
        return getNetworkType().isOnline
    }

    private fun getNetworkType(): NetworkType {
        val capabilities =
            connectivityManager?.getNetworkCapabilities(connectivityManager?.activeNetwork)
        val isMobile = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        // Wifi is checked first, so a network with both transports counts as Wifi. Anything with
        // neither, including missing capabilities, is NONE.
        return when {
            isWifi -> NetworkType.Wifi
            isMobile -> NetworkType.Mobile
            else -> NetworkType.NONE
        }
    }
}
