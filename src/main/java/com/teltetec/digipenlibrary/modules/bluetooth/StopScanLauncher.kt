/*
 * Turns each entry into StopScanningTransition, observed on the manager's state machine, into one
 * run of the stop-scan command. A ScanningStopped event then goes back to the same state machine
 * carrying SUCCESS or FAILURE.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.modules.bluetooth.commands.StopScanCommand
import com.teltetec.digipenlibrary.modules.statemachine.ScanningEvent
import com.teltetec.digipenlibrary.modules.statemachine.StopScanningTransition
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result

import kotlinx.coroutines.CoroutineScope

internal class StopScanLauncher(
    private val manager: BluetoothManager,
    private val stopScanCommand: StopScanCommand
) {

    // On every entry into StopScanningTransition: stop scanning, then report the outcome to the state machine
    suspend fun execute(scope: CoroutineScope) {
        // collect does not return until this transition flow completes, so a caller of execute
        // stays suspended meanwhile.
        manager.stateMachine
            .onEntryTransition<StopScanningTransition>()
            .collect {
                // Built on the scope passed to execute, with a fresh queue for each transition
                // entry.
                val commandHandler = CommandHandler(scope)
                val event = ScanningEvent.ScanningStopped
                commandHandler.enqueueCommand(stopScanCommand)
                commandHandler.executeCommands(
                    { event.result = Result.SUCCESS },
                    { event.result = Result.FAILURE }
                )
                manager.stateMachine.sendEvent(event)
            }
    }
}
