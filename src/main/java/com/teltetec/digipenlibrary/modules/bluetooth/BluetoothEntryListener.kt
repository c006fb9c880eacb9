/*
 * Listens to the state machine's entry events and reacts only to transitions into the connecting
 * state. It takes the event out of each such transition and passes it to a ConnectCollector, which
 * also gets the scan, connect and disconnect-listener commands and the manager.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StopScanCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

internal class BluetoothEntryListener(
    private val manager: BluetoothManager,
    private val stopScanCommand: StopScanCommand,
    private val connectCommand: ConnectCommand,
    private val disconnectListenerCommand: DisconnectListenerCommand
) {

    suspend fun collectEntryEvents(scope: CoroutineScope) {

        // This suspends for as long as the entry-event flow keeps emitting, so the caller's
        // coroutine stays busy here.
        ConnectingTransitionFlow(
            manager.stateMachine.entryEvents
        ).map { it.event }.collect(
            ConnectCollector(
                scope,
                stopScanCommand,
                connectCommand,
                disconnectListenerCommand,
                manager
            )
        )
    }
}
