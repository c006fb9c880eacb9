package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectDeviceCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.core.statemachine.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

/**
 * Observes filtered entry transitions of the state machine and runs the disconnect and
 * repository reset commands for each resulting event.
 *
 * @param manager The BluetoothManager instance.
 * @param disconnectDeviceCommand The DisconnectDeviceCommand instance.
 * @param resetRepositoriesCommand The ResetRepositoriesCommand instance.
 */
internal suspend fun CoroutineScope.observeDisconnectOnEntry(
    manager: BluetoothManager,
    disconnectDeviceCommand: DisconnectDeviceCommand,
    resetRepositoriesCommand: ResetRepositoriesCommand
) {
    // Wraps the state machine's entry events. The wrapper decides which transitions reach the
    // collector below.
    val entryTransitionFlow = DisconnectingTransitionFlow(manager.stateMachine.entryEvents)
    // collect does not return until the entry event flow completes. Events are handled one at a
    // time by a single collector, which runs commands in this scope.
    entryTransitionFlow.map { it.event }.collect(
        DisconnectCollector<Event>(
            scope = this,
            disconnectDeviceCommand = disconnectDeviceCommand,
            resetRepositoriesCommand = resetRepositoriesCommand,
            manager = manager
        )
    )
}
