/*
 * Ties Bluetooth commands to the state machine: building the manager starts one global coroutine,
 * which launches six child coroutines that each watch for a kind of state change. Scanning is
 * handled here. On each StartScanningTransition entry, a wait-for-Bluetooth command and a
 * start-scan command run in a chain, and the outcome goes back to the state machine as a
 * ScanningEvent. The other five children pass this manager and their commands to separate
 * handlers. ConnectCommand, DisconnectListenerCommand and ResetRepositoriesCommand are each given
 * to two handlers.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectDeviceCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.RenameCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ShutdownCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StartScanCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StopScanCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.WaitForBluetoothCommand
import com.teltetec.digipenlibrary.modules.statemachine.ScanningEvent
import com.teltetec.digipenlibrary.modules.statemachine.StartScanningTransition
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result
import com.teltetec.digipenlibrary.core.CommandHandler
import kotlinx.coroutines.launch

class BluetoothManager(
    val stateMachine: StateMachine,
    startScanCommand: StartScanCommand,
    waitForBluetoothCommand: WaitForBluetoothCommand,
    stopScanCommand: StopScanCommand,
    connectCommand: ConnectCommand,
    disconnectDeviceCommand: DisconnectDeviceCommand,
    disconnectListenerCommand: DisconnectListenerCommand,
    resetRepositoriesCommand: ResetRepositoriesCommand,
    shutdownCommand: ShutdownCommand,
    renameCommand: RenameCommand
) {
    /**
     * The observers begin as soon as the manager is constructed, with no separate start call.
     */
    init {
        launchGlobal {
            // Each observer runs in its own child coroutine, so a collection that keeps suspending
            // does not hold back the launches after it.
            launch {
                stateMachine.onEntryTransition<StartScanningTransition>()
                    .collect {
                    // A new event is made for every transition, and its result is written only by
                    // one of the two callbacks passed to executeCommands.
                    val scanningEvent = ScanningEvent.Scanning

                    CommandHandler(this@launch).apply {
                        // The Bluetooth wait is enqueued before the scan command.
                        enqueueCommand(waitForBluetoothCommand)
                        enqueueCommand(startScanCommand)
                        executeCommands({ scanningEvent.result = Result.SUCCESS }, { scanningEvent.result = Result.FAILURE })
                    }

                    // Runs after executeCommands returns and carries whichever result a callback
                    // set.
                    stateMachine.sendEvent(scanningEvent)
                }
            }

            launch {
                StopScanLauncher(
                    this@BluetoothManager,
                    stopScanCommand
                ).execute(this)
            }

            launch {
                BluetoothEntryListener(
                    this@BluetoothManager,
                    stopScanCommand,
                    connectCommand,
                    disconnectListenerCommand
                ).collectEntryEvents(this)
            }

            launch {
                observeDisconnectOnEntry(
                    this@BluetoothManager,
                    disconnectDeviceCommand,
                    resetRepositoriesCommand,
                )
            }

            launch {
                observeShutdownOnEntry(
                    this@BluetoothManager,
                    shutdownCommand,
                )
            }

            launch {
                RenameEntryListener(
                    this@BluetoothManager,
                    renameCommand,
                    resetRepositoriesCommand,
                    connectCommand,
                    disconnectListenerCommand,
                )(this)
            }
        }
    }
}
