/*
 * Runs the firmware update flow each time the state machine enters a FirmwareTransition.
 * FirmwareManager subscribes in its constructor. On each entry it builds a new CommandHandler,
 * queues the download, update, reconnect and cleanup commands, and runs them. It then sends an
 * UpdateFinished event back to the state machine with SUCCESS or FAILURE set. The command objects
 * and the UpdateFinished instance are reused on every entry, and only the CommandHandler is new
 * each time.
 */
package com.teltetec.digipenlibrary.modules.firmware

import com.teltetec.digipenlibrary.core.CommandHandler
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ConnectCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.DisconnectListenerCommand
import com.teltetec.digipenlibrary.modules.bluetooth.commands.ResetRepositoriesCommand
import com.teltetec.digipenlibrary.modules.download.commands.DeleteTempFirmwareCommand
import com.teltetec.digipenlibrary.modules.download.commands.GetFirmwareCommand
import com.teltetec.digipenlibrary.modules.firmware.commands.StartFirmwareUpdateCommand
import com.teltetec.digipenlibrary.modules.statemachine.FirmwareTransition
import com.teltetec.digipenlibrary.modules.statemachine.FirmwareUpdateEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result

/**
 * Keeps no fields. The constructor parameters are captured by the subscription launched in init,
 * so the same command instances serve every update.
 */
class FirmwareManager(
    stateMachine: StateMachine,
    deleteTempFirmwareCommand: DeleteTempFirmwareCommand,
    getFirmwareCommand: GetFirmwareCommand,
    startFirmwareUpdateCommand: StartFirmwareUpdateCommand,
    connectCommand: ConnectCommand,
    resetRepositoriesCommand: ResetRepositoriesCommand,
    disconnectListenerCommand: DisconnectListenerCommand,
) {

    init {
        launchGlobal {
            // Each entry into the firmware state runs the full update chain and reports its outcome.
            stateMachine.onEntryTransition<FirmwareTransition>().collect {
                // A handler per entry keeps commands queued for one update out of the next. `this`
                // is the receiver of the enclosing launchGlobal block.
                CommandHandler(this).also { commandHandler ->
                    FirmwareUpdateEvent.UpdateFinished
                        .apply {
                            // Queued in this sequence: fetch firmware, start the update, reset
                            // repositories, connect, the disconnect-listener command, then delete
                            // the temporary firmware.
                            commandHandler.enqueueCommand(getFirmwareCommand)
                            commandHandler.enqueueCommand(startFirmwareUpdateCommand)
                            commandHandler.enqueueCommand(resetRepositoriesCommand)
                            commandHandler.enqueueCommand(connectCommand)
                            commandHandler.enqueueCommand(disconnectListenerCommand)
                            commandHandler.enqueueCommand(deleteTempFirmwareCommand)

                            commandHandler.executeCommands(onSuccess = {
                                result = Result.SUCCESS
                            }, onFailure = {
                                result = Result.FAILURE
                            }).also {
                                // Sent once executeCommands returns, carrying whichever result a
                                // callback has set. If neither callback has run by then, the event
                                // still holds the previous run's result.
                                stateMachine.sendEvent(this)
                            }
                        }
                }
            }
        }
    }
}
