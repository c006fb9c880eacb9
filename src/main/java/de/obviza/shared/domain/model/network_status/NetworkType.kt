/*
 * Sealed set of network kinds; isOnline is true for every kind except NONE.
 */
package de.obviza.shared.domain.model.network_status

sealed class NetworkType {
    object Wifi : NetworkType()
    object Wired : NetworkType()
    object Mobile : NetworkType()
    object Unknown : NetworkType()
    object NONE : NetworkType()

    val isOnline get() = this !is NONE
}
