/*
 * Runs the rename sequence as a flow collector. It queues rename, repository reset, connect and
 * disconnect-listener commands on a CommandHandler bound to the given scope and executes them. It
 * then sends RenamingFinished to the manager's state machine.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.RenameCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.modules.statemachine.RenameEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class RenameEventCollector(
    private val scope: CoroutineScope,
    private val renameCommand: RenameCommand,
    private val resetRepositoriesCommand: ResetRepositoriesCommand,
    private val connectCommand: ConnectCommand,
    private val disconnectListenerCommand: DisconnectListenerCommand,
    private val manager: BluetoothManager
) : FlowCollector<Event> {
    /**
     * The incoming value is never inspected, so any event emitted to this collector starts the
     * full sequence.
     */
    override suspend fun emit(value: Event) {
        val finished = RenameEvent.RenamingFinished
        // Both callbacks passed to executeCommands return the same finished event, so every
        // reported outcome maps to RenamingFinished.
        CommandHandler(scope).apply {
            enqueueCommand(renameCommand)
            enqueueCommand(resetRepositoriesCommand)
            enqueueCommand(connectCommand)
            enqueueCommand(disconnectListenerCommand)
        }.executeCommands(
            { finished },
            { _ -> finished }
        )

        // The rename flow always ends with the finished event, whatever the commands reported
        manager.stateMachine.sendEvent(finished)

    }
}
