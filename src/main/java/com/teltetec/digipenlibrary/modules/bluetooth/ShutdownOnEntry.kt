package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.modules.bluetooth.commands.ShutdownCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

/**
 * Observes entry transitions of type [com.teltetec.digipenlibrary.modules.statemachine.ShutdownTransition]
 * and triggers the shutdown process.
 *
 * @param manager The Bluetooth manager instance.
 * @param shutdownCommand The command instance to handle shutdown process.
 */
internal suspend fun CoroutineScope.observeShutdownOnEntry(
    manager: BluetoothManager,
    shutdownCommand: ShutdownCommand
) {
    val flow = ShutdownEntryTransitionFlow(manager.stateMachine.entryEvents)
    // Only the event of each shutdown transition is passed on. This call suspends until the entry
    // event flow completes.
    flow.map { it.event }.collect(ShutdownEventCollector(this, shutdownCommand, manager))
}
