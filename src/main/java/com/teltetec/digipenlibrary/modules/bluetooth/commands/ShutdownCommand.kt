/*
 * Sends a Shutdown command to the connected device and waits for its completion callback. As in
 * renaming, the work runs as a job stored in the ShutdownDevice slot and runCommand awaits that
 * job. Here the wait for the callback has no time limit of its own, and the command does not wait
 * for the connection to drop.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.Shutdown
import kotlinx.coroutines.CompletableDeferred

/**
 * Sends a shutdown command to the connected device
 * @see [Shutdown]
 */
class ShutdownCommand(
    private val settingsProvider: SettingsProvider,
    private val delegate: PeripheralDelegate
) : BaseCommand(Long.MAX_VALUE) {
    override suspend fun runCommand(): Result<Unit> {
        return try {
            // Without a connection nothing is sent; a stored shutdown job is cancelled and the
            // command still succeeds.
            if (!delegate.devicesAlreadyConnected()) {
                BluetoothRepository.Jobs.ShutdownDevice.cancelIfRunning()
                return success()
            }

            BluetoothRepository.Jobs.ShutdownDevice.set(
                launchGlobal {
                    val deferred = CompletableDeferred<Boolean>()

                    // The callback completes the deferred, so the job only ends once this
                    // command's callback has run.
                    val command = Shutdown {
                        deferred.complete(true)
                    }
                    settingsProvider
                        .addToQueue(command)
                        .processCommandQueue()

                    settingsProvider.waitForCompletion(deferred)
                }
            )
            // Keeps runCommand suspended until the queued shutdown has been confirmed through the
            // callback.
            BluetoothRepository.Jobs.ShutdownDevice.await()
            success()
        } catch (e: Exception) {
            fail("Shutdown failed with: ${e.message}")
        }
    }
}
