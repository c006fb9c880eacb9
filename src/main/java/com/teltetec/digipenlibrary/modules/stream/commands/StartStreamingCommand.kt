/*
 * Starts a device stream as one undoable command: it reads the stream configuration, then queues a
 * scaling-factor read, the sampling rate, the test mode and the stream start on the settings
 * provider, and runs them in that order. Two deferreds carry the queued callbacks' results back to
 * this coroutine: one for the scaling factors and one for the start outcome. The factors are
 * awaited and stored in StreamRepository only after the start outcome is null, and undo clears
 * them again.
 */
package com.teltetec.digipenlibrary.modules.stream.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.GetSensorScalingFactors
import com.teltetec.digipenlibrary.modules.command.commands.SetSamplingRate
import com.teltetec.digipenlibrary.modules.command.commands.SetStreamTestMode
import com.teltetec.digipenlibrary.modules.command.commands.StartStream
import com.teltetec.digipenlibrary.modules.command.dtos.SensorScalingFactors
import com.teltetec.digipenlibrary.modules.stream.StreamRepository
import kotlinx.coroutines.CompletableDeferred

/**
 * Command that configures the device, reads the sensor scaling factors and starts the stream
 */
internal class StartStreamingCommand(private val settingsProvider: SettingsProvider) :
    BaseUndoableCommand(Long.MAX_VALUE) {
    override suspend fun runCommand() : Result<Unit> {
        return try {
            // This is read before anything is queued, so if it throws, the outer catch reports the
            // failure and nothing is sent to the device.
            val configuration = StreamRepository.Configuration.get()

            val scalingFactorAwaiter = CompletableDeferred<SensorScalingFactors>()
            // StartStream's callback completes this with null to signal success, and a non-null
            // exception is rethrown below; CompletableDeferred keeps only its first completion.
            val exceptionAwaiter = CompletableDeferred<DigipenException?>()

            val getScalingFactors = GetSensorScalingFactors{ scalingFactorAwaiter.complete(it) }

            try {
                settingsProvider
                    .addToQueue(getScalingFactors)
                    .handleError(exceptionAwaiter)
                    .addToQueue(SetSamplingRate(configuration.samplingRate) {})
                    .handleError(exceptionAwaiter)
                    .addToQueue(SetStreamTestMode(configuration.testMode) {})
                    .addToQueue(StartStream{ exceptionAwaiter.complete(null) })
                    .processCommandQueue()

                // This suspends until the deferred is completed, so the scaling factors are stored
                // only after StartStream has reported.
                val exception = exceptionAwaiter.await()
                if(exception != null)
                    throw exception

                val scalingFactors = settingsProvider.waitForSensorScalingFactors(scalingFactorAwaiter)
                StreamRepository.ScalingFactors.set(scalingFactors)
            } catch (e: Exception) {
                return fail("Start Streaming failed with: ${e.message}")
            }

            success()
        } catch (e: Exception) {
            fail("SetSensorScalingFactorsCommand failed with: ${e.message}")
        }
    }

    override suspend fun undo() {
        StreamRepository.ScalingFactors.set(null)
    }
}
