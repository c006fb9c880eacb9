/*
 * Reads the calibration bundle from the connected pen and stores it through Bundle.set, where
 * CheckBundleCommand later reads it. When no device is connected, it cancels any running fetch job
 * and returns success without storing anything. Otherwise a global job queues GetCalib, whose
 * callback completes a deferred with the pen's bundle. The job then waits for it through
 * waitForCalibrationBundle and stores the result. Any bundle is accepted here, with no date
 * comparison.
 */
package com.teltetec.digipenlibrary.modules.calibration.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Bundle
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Jobs
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.GetCalib

import kotlinx.coroutines.CompletableDeferred

internal class GetCalibrationCommand(
    private val settingsProvider: SettingsProvider,
    private val delegate: PeripheralDelegate
) : BaseUndoableCommand(timeout = 5001L) {
    override suspend fun runCommand(): Result<Unit> {
        try {
            if(!delegate.devicesAlreadyConnected()) {
                Jobs.GetCalibration.cancelIfRunning()
                return success()
            }

            val calibrationJob = launchGlobal {
                val settingsProviderDeferred = CompletableDeferred<CalibrationBundle>()
                val getCalibrationCommand = GetCalib {
                    settingsProviderDeferred.complete(it)
                }
                settingsProvider.addToQueue(getCalibrationCommand).processCommandQueue()
                val bundle = settingsProvider.waitForCalibrationBundle(settingsProviderDeferred)
                Bundle.set(bundle)
            }

            Jobs.GetCalibration.set(calibrationJob)
            // Awaiting the job means success is returned only after the fetch job has been
            // awaited.
            Jobs.GetCalibration.await()
            return success()
        } catch (e: Exception) {
            return fail("GetCalibrationCommand failed with: ${e.message}")
        }
    }

    /**
     * Cancelling the job before Bundle.set runs leaves the stored bundle unchanged.
     */
    override suspend fun undo() {
        Jobs.GetCalibration.cancelIfRunning()
    }
}
