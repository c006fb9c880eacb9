/*
 * Sets up calibration on the device: when a device is connected, it launches a global job that
 * builds a version-"3.0" bundle and stores it. The job then queues a SetCalib command built from
 * that bundle and waits until the command's callback completes the deferred. runCommand suspends
 * until this job finishes, and any exception becomes a failed result that carries its message.
 */
package com.teltetec.digipenlibrary.modules.calibration.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Bundle
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository.Jobs
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.command.commands.SetCalib
import kotlinx.coroutines.CompletableDeferred

class SetCalibrationCommand(private val settingsProvider: SettingsProvider, private val delegate: PeripheralDelegate) : BaseCommand(Long.MAX_VALUE){

    companion object {
        const val CALIB_VERSION = "3.0"
    }

    override suspend fun runCommand(): Result<Unit> {
        try {
            // With no connection, any still-running job from an earlier call is cancelled, and the
            // step returns success.
            if (delegate.devicesAlreadyConnected().not()) {
                Jobs.SetCalibration.cancelIfRunning()
                return success()
            }

            Jobs.SetCalibration.set(launchGlobal {
                // run SetCalib command
                val bundle = Bundle.create(CALIB_VERSION)
                Bundle.set(bundle)

                val deferred = CompletableDeferred<Boolean>()
                SetCalib(bundle) {
                    deferred.complete(true)
                }.run {
                    settingsProvider.addToQueue(this).processCommandQueue()
                    settingsProvider.waitForCompletion(deferred)
                }
            })

            Jobs.SetCalibration.await()
            return success()
        } catch (e: Exception) {
            return fail("SetCalibrationCommand failed with: ${e.message}")
        }
    }
}
