/*
 * Stops a scan by clearing the repository's scanning flag, cancelling the scanning jobs and
 * stopping the delegate's scan. Any exception is returned as a failed result with its message.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate

class StopScanCommand(
    private val delegate: PeripheralDelegate
) : BaseCommand(timeout = Long.MAX_VALUE) {

    override suspend fun runCommand() = try {
        BluetoothRepository.Scanning.set(false)
        BluetoothRepository.Jobs.cancelScanningJobs()
        delegate.stopScan()

        success()
    } catch (e: Exception) {
        fail("StopScanCommand failed with: ${e.message}")
    }
}
