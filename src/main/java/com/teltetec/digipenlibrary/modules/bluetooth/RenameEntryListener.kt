/*
 * Connects the state machine's entry events to the rename handling. Transitions pass through
 * RenameTransitionFlow, each one is reduced to its event, and every event goes to a
 * RenameEventCollector built from the five commands, the manager and the caller's scope.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.RenameCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

class RenameEntryListener(
    private val manager: BluetoothManager,
    private val renameCommand: RenameCommand,
    private val resetRepositoriesCommand: ResetRepositoriesCommand,
    private val connectCommand: ConnectCommand,
    private val disconnectListenerCommand: DisconnectListenerCommand
) {
    /**
     * Collects in the caller's coroutine and suspends for as long as entryEvents keeps emitting.
     * The scope is only handed to the command handlers.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // A new flow and a new collector are built on every call, so repeated invocations
        // subscribe to entryEvents separately and share no collector state.
        RenameTransitionFlow(
            manager.stateMachine.entryEvents
        )
            .map { it.event }
            .collect(
                RenameEventCollector(
                    scope,
                    renameCommand,
                    resetRepositoriesCommand,
                    connectCommand,
                    disconnectListenerCommand,
                    manager
                )
            )
    }
}
