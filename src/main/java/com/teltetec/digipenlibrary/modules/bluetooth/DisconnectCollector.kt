/*
 * Handles a disconnect by queuing two commands on a new command handler, first disconnecting the
 * device and then resetting the repositories. After execution it sends a Disconnected event to the
 * state machine. The event's result field is set to success or failure by whichever callback the
 * handler invokes.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectDeviceCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.modules.statemachine.ConnectionEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class DisconnectCollector<T>(
    private val scope: CoroutineScope,
    private val disconnectDeviceCommand: DisconnectDeviceCommand,
    private val resetRepositoriesCommand: ResetRepositoriesCommand,
    private val manager: BluetoothManager
) : FlowCollector<Event> {

    override suspend fun emit(value: Event) {

        // A new handler is created for each emitted value, so each disconnect gets its own queue.
        val handler = CommandHandler(scope)

        // Shared Disconnected event that carries the command result
        val event = ConnectionEvent.Disconnected

        // Enqueue the commands
        handler.enqueueCommand(disconnectDeviceCommand)
        // The commands are enqueued in this order, device disconnect before the repository reset.
        handler.enqueueCommand(resetRepositoriesCommand)

        // Execute the commands and handle the results and errors
        handler.executeCommands(
            {
                // The outcome is written onto the event object itself, which is sent below.
                event.result = Result.SUCCESS
            },
            { error ->
                event.result = Result.FAILURE
            }

        )
        // The event is sent whatever the outcome, and the state machine reads success or failure
        // from its result.
        manager.stateMachine.sendEvent(event)
    }
}
