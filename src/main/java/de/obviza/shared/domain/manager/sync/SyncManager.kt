/*
 * Declares a sync component: a Boolean flow, start, and suspending stop.
 */
package de.obviza.shared.domain.manager.sync

import kotlinx.coroutines.flow.Flow

interface SyncManager {
    fun hasJobToSyncFlow(): Flow<Boolean>

    fun start()

    suspend fun stop()
}
