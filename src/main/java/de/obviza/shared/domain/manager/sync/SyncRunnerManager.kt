/*
 * Declares a runner: start returns Result, stop suspends, connectivity arrives as Boolean.
 */
package de.obviza.shared.domain.manager.sync

interface SyncRunnerManager {
    fun start(): Result<Unit>

    suspend fun stop()

    fun onNetworkConnectionChanged(isOnline: Boolean)
}
