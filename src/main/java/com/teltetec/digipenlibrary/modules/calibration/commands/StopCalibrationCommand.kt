/*
 * Ends a calibration by resetting all calibration repository state, and reports any exception as a
 * failed result with its message.
 */
package com.teltetec.digipenlibrary.modules.calibration.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository

class StopCalibrationCommand() : BaseCommand(Long.MAX_VALUE) {

    override suspend fun runCommand(): Result<Unit> {
        return try {
            CalibrationRepository.reset()
            success()
        } catch (e: Exception) {
            fail("StopCalibrationCommand failed with: ${e.message}")
        }
    }
}
