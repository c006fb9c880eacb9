/*
 * Acts as a flow collector of state-machine events: each emitted event, whatever its value, queues
 * the stop-scan, connect and disconnect-listener commands on a fresh CommandHandler in that order.
 * It runs them and then sends a Connected event whose result the success or failure callback has
 * set.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StopScanCommand
import com.teltetec.digipenlibrary.modules.statemachine.ConnectionEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectCollector(
    private val scope: CoroutineScope,
    private val stopScanCommand: StopScanCommand,
    private val connectCommand: ConnectCommand,
    private val disconnectListenerCommand: DisconnectListenerCommand,
    private val manager: BluetoothManager
) : FlowCollector<Event> {

    // Stops scanning, connects and installs the disconnect listener, then reports the outcome
    override suspend fun emit(value: Event) {
        // A new handler per emission keeps each run's command queue apart from earlier runs.
        val commandHandler = CommandHandler(scope)
        val event = ConnectionEvent.Connected
        commandHandler.enqueueCommand(stopScanCommand)
        commandHandler.enqueueCommand(connectCommand)
        commandHandler.enqueueCommand(disconnectListenerCommand)
        commandHandler.executeCommands(
            { event.result = Result.SUCCESS },
            { event.result = Result.FAILURE }
        )
        // Sent only after executeCommands, so the event carries the result chosen by its
        // callbacks.
        manager.stateMachine.sendEvent(event)
    }
}
