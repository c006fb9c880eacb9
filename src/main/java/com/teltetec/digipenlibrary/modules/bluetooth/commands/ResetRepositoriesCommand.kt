/*
 * Puts all six module repositories back to their initial state in one step, in the order
 * Bluetooth, command, stream, calibration, firmware, download. An exception stops the sequence, so
 * repositories after the failing one keep their state. The error message is returned as a failed
 * result.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.calibration.CalibrationRepository
import com.teltetec.digipenlibrary.modules.command.CommandRepository
import com.teltetec.digipenlibrary.modules.download.DownloadRepository
import com.teltetec.digipenlibrary.modules.firmware.FirmwareRepository
import com.teltetec.digipenlibrary.modules.stream.StreamRepository

/**
 * Resets the entire state of the modules to their initial values
 */
class ResetRepositoriesCommand : BaseCommand(Long.MAX_VALUE) {
    override suspend fun runCommand(): Result<Unit> {
        return try {
            BluetoothRepository.reset()
            CommandRepository.reset()
            StreamRepository.reset()
            CalibrationRepository.reset()
            FirmwareRepository.reset()
            DownloadRepository.reset()
            success()
        } catch (e: Exception) {
            fail("Reset Library failed with: ${e.message}")
        }
    }
}
