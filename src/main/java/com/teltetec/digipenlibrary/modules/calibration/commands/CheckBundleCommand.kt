/*
 * Checks whether the calibration on the connected pen still matches the bundle stored in the
 * repository. If no device is connected, it cancels any running check job and reports success.
 * Otherwise it launches a global job that reads the stored Bundle, asks the pen for its
 * calibration and, on a match, sets State to FINISHED and Progress to 1. The job is registered in
 * Jobs.CheckBundle and awaited. Exceptions raised in runCommand itself become a fail result
 * carrying their message.
 */
package com.teltetec.digipenlibrary.modules.calibration.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Bundle
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Jobs
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Progress
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.State
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationState
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.GetCalib

import kotlinx.coroutines.CompletableDeferred

internal class CheckBundleCommand(
    private val settingsProvider: SettingsProvider,
    private val delegate: PeripheralDelegate
): BaseCommand(Long.MAX_VALUE) {
    override suspend fun runCommand(): Result<Unit> {
        try {
            if(!delegate.devicesAlreadyConnected()) {
                Jobs.CheckBundle.cancelIfRunning()
                return success()
            }

            val checkJob = launchGlobal {
                // A missing stored bundle aborts the job before anything is queued to the pen.
                val bundle = Bundle.get() ?: throw DigipenException.Calibration.CalibrationBundleEmpty
                checkCalibration(bundle)
                State.set(CalibrationState.FINISHED)
                Progress.set(1f)
            }

            Jobs.CheckBundle.set(checkJob)
            Jobs.CheckBundle.await()
            // Progress is reset after the await, so the value 1 set on success does not outlast
            // the command.
            Progress.reset()
            return success()
        } catch (e: Exception) {
            return fail("CheckBundleCommand failed with: ${e.message}")
        }
    }

    /**
     * Only the date fields are compared, so two bundles with the same date but different values
     * count as a match. A mismatch is signalled by cancelling the deferred instead of completing
     * it.
     */
    private suspend fun checkCalibration(bundle: CalibrationBundle) : CalibrationBundle {
        val settingsProviderDeferred = CompletableDeferred<CalibrationBundle>()
        val getCalibrationCommand = GetCalib {
            // Cancel when the pen's calibration does not match the stored bundle
            if(it.date == bundle.date) {
                settingsProviderDeferred.complete(it)
            } else {
                settingsProviderDeferred.cancel()
            }
        }
        // The GetCalib is queued and the queue is processed before waiting, because only its
        // callback ever settles the deferred.
        settingsProvider.addToQueue(getCalibrationCommand).processCommandQueue()
        return settingsProvider.waitForCalibrationBundle(settingsProviderDeferred)
    }
}
