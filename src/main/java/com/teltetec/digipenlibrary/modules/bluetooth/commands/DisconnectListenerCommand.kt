/*
 * Starts a background listener that turns disconnect notifications into a StartDisconnect event on
 * the state machine. The listener can be stopped again through undo. The launched job is kept in
 * the repository's shared DisconnectListener slot. runCommand reports success without waiting for
 * the collector to finish.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.statemachine.ConnectionEvent

class DisconnectListenerCommand(
    private val stateMachine: StateMachine

) : BaseUndoableCommand(Long.MAX_VALUE) {
    override suspend fun runCommand(): Result<Unit> {
        return try {
            // The job is stored so that undo can find and cancel it later.
            BluetoothRepository.Jobs.DisconnectListener.set(
                launchGlobal {
                    BluetoothRepository.DisconnectNotifications.observe().collect { isDisconnected ->
                        if (isDisconnected) {
                            stateMachine.sendEvent(ConnectionEvent.StartDisconnect)
                        }
                    }
                }
            )
            success()
        } catch (e: Exception) {
            fail("DisconnectListener failed with: ${e.message}")
        }
    }

    /**
     * Stops the listener by cancelling the job that runCommand stored.
     */
    override suspend fun undo() {
        BluetoothRepository.Jobs.DisconnectListener.cancelIfRunning()
    }
}
