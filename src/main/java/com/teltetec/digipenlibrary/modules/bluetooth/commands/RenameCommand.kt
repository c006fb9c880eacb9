/*
 * Asks the connected device to change its BLE name to the name stored in the repository, then
 * waits until the device drops the connection. The work runs as a job in the shared RenameDevice
 * slot. That job queues a SetBleName settings command, processes the queue and waits for the
 * command's callback, and runCommand awaits the job.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.SetBleName
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Renames the connected device BLE name
 * @see [RenameDevice]
 * @see [Device]
 */
class RenameCommand(
    private val settingsProvider: SettingsProvider,
    private val delegate: PeripheralDelegate
) : BaseCommand(15000L) {
    override suspend fun runCommand(): Result<Unit> {
        return try {
            // With nothing connected there is no device to rename, so any stored rename job is
            // cancelled and the command counts as succeeded.
            if(!delegate.devicesAlreadyConnected()) {
                BluetoothRepository.Jobs.RenameDevice.cancelIfRunning()
                return success()
            }
            BluetoothRepository.Jobs.RenameDevice.set(
                launchGlobal {
                    val deferred = CompletableDeferred<Boolean>()
                    // The new name must already be stored in the repository; if it is null,
                    // requireNotNull throws inside the job with the given message.
                    val command = SetBleName(requireNotNull(BluetoothRepository.Device.Rename.get()) { "Name was not set for Renaming" }) {
                        // Completing the deferred is what lets waitForCompletion below return.
                        deferred.complete(true)
                    }
                    settingsProvider
                        .addToQueue(command)
                        .processCommandQueue()

                    // If the callback has not run within 2000 ms, withTimeout throws a
                    // TimeoutCancellationException instead of waiting on.
                    withTimeout(2000L) {
                        settingsProvider
                            .waitForCompletion(deferred)
                    }

                }
            )
            BluetoothRepository.Jobs.RenameDevice.await()

            // Wait until the device drops the connection after renaming
            while (delegate.devicesAlreadyConnected()) {
                // Polls the connection state every 100 ms.
                delay(100L)
            }
            success()
        } catch (e: Exception) {
            // Any exception in this method becomes a failed result that carries its message.
            fail("Rename failed with: ${e.message}")
        }
    }
}
