/*
 * Stops a running stream and clears StreamRepository as an undoable command. When the devices are
 * disconnected, it only cancels the repository's stream jobs. Otherwise it runs the stop request
 * in a global job stored in the repository, waits for that job, then resets the repository. Undo
 * also resets the repository.
 */
package com.teltetec.digipenlibrary.modules.stream.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.StopStream
import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import kotlinx.coroutines.CompletableDeferred

/**
 * This command stops an ongoing stream and resets the stream repository.
 * If the devices are not connected, all remaining stream jobs are cancelled and this command
 * automatically succeeds
 */
internal class StopStreamingCommand(private val settingsProvider: SettingsProvider, private val delegate: PeripheralDelegate) :
    BaseUndoableCommand(5001L) {
    override suspend fun runCommand(): Result<Unit> {
        return try {
            // With no connection, no StopStream can be sent, so the remaining jobs are cancelled
            // and the command still succeeds.
            if (!delegate.devicesAlreadyConnected()) {
                StreamRepository.Jobs.cancelAll()
                success()
            } else {
                // The job is stored in the repository so that the await below can suspend on it.
                StreamRepository.Jobs.StopStream.set(launchGlobal {
                    val completeAwaiter = CompletableDeferred<Boolean>()
                    settingsProvider
                        .addToQueue(StopStream{
                            completeAwaiter.complete(true)
                        })
                        .processCommandQueue()

                    settingsProvider.waitForCompletion(completeAwaiter)
                })

                StreamRepository.Jobs.StopStream.await()
                // The reset runs only after the awaited stop job has returned.
                StreamRepository.reset()
                success()
            }
        } catch (e: Exception) {
            fail("StopStreamingCommand failed with: ${e.message}")
        }
    }

    override suspend fun undo() {
        StreamRepository.reset()
    }
}
