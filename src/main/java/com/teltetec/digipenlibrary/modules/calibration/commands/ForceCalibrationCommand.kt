/*
 * Calibrates the pen's force sensor partway through an overall calibration run. It first resets
 * Gyro, Progress and State. It then launches a global job that waits until Progress reaches half,
 * queues CalibrateForceSensor and waits for its callback. runCommand stores the job in
 * Jobs.ForceCalibration and returns without awaiting it, and undo cancels that job.
 */
package com.teltetec.digipenlibrary.modules.calibration.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Gyro
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Jobs
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Progress
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.State
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.CalibrateForceSensor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first

internal class ForceCalibrationCommand(
    private val settingsProvider: SettingsProvider
) : BaseUndoableCommand(timeout = Long.MAX_VALUE) {
    override suspend fun runCommand(): Result<Unit> {
        try {
            // These resets happen before the job is launched, so the progress wait sees the reset
            // value and not one left from an earlier run.
            Gyro.reset()
            Progress.reset()
            State.reset()

            val calibrationJob = launchGlobal {
                // Wait until calibration progress reaches half before calibrating the force sensor
                Progress.observe().first { it >= 0.5f }
                val settingsProviderDeferred = CompletableDeferred<Boolean>()
                // The deferred is only ever completed with true, from this command's callback.
                val calibrationCommand = CalibrateForceSensor {
                    settingsProviderDeferred.complete(true)
                }
                settingsProvider.addToQueue(calibrationCommand).processCommandQueue()
                settingsProvider.waitForCompletion(settingsProviderDeferred)
            }

            // The job is not awaited here, so success means the calibration has started, not that
            // it has finished.
            Jobs.ForceCalibration.set(calibrationJob)
            return success()
        } catch (e: Exception) {
            return fail("ForceCalibrationCommand failed with: ${e.message}")
        }
    }

    /**
     * This also cancels a job that is still waiting for progress to reach half.
     */
    override suspend fun undo() {
        Jobs.ForceCalibration.cancelIfRunning()
    }
}
