/*
 * Starts a Bluetooth scan through the delegate and launches a repeating job that prunes stale
 * devices and copies the remaining discovered devices into the scanned-devices list. The job is
 * stored in the repository so it can be cancelled later. undo() cancels the scanning jobs, stops
 * the scan and clears the scanning flag.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.datetime.Clock

class StartScanCommand(
    private val delegate: PeripheralDelegate
) : BaseUndoableCommand(timeout = Long.MAX_VALUE) {

    private var discoveredBluetoothDevices = mutableListOf<DigipenDevice>()
    companion object {
        // The interval in milliseconds to check for stale devices
        const val CLEANUP_INTERVAL_MILLIS = 1_000L

        // The time in milliseconds before a device is considered stale
        const val STALE_THRESHOLD_MILLIS = 6_000L // 6 seconds
    }

    override suspend fun runCommand(): Result<Unit> { return try {
        BluetoothRepository.Scanning.ScannedDevices.reset()
        BluetoothRepository.Scanning.set(true)

        if (!delegate.isBluetoothOn()) return fail("Bluetooth is not powered on")

        delegate.startScan()


        // The loop delays before each pass, so the first publish comes about one second after the
        // scan starts, and it repeats until the job is cancelled.
        val scanningJob = launchGlobal {
            while (this.isActive) {
                delay(CLEANUP_INTERVAL_MILLIS)
                removeStaleDevices()
                val devices = BluetoothRepository.Scanning.DiscoveredDevices.get()
                BluetoothRepository.Scanning.ScannedDevices.set(devices)
            }
        }
        BluetoothRepository.Jobs.UpdateDiscoveredDevices.set(scanningJob)

        success()
    } catch (e: Exception) {
        fail("StartScanCommand failed with: ${e.message}")
    } }

    /**
     * Cancels the scanning jobs first, so the loop stops republishing before the delegate scan
     * stops.
     */
    override suspend fun undo() {
        discoveredBluetoothDevices.clear()
        BluetoothRepository.Jobs.cancelScanningJobs()
        delegate.stopScan()
        BluetoothRepository.Scanning.set(false)
    }

    /**
     * Keeps a device only while it is at most STALE_THRESHOLD_MILLIS old: at now = 10,000, a
     * device last scanned at 4,000 (6,000 ms ago) stays, but one at 3,999 is dropped.
     */
    private fun removeStaleDevices() {
        val now = Clock.System.now().toEpochMilliseconds()
        BluetoothRepository.Scanning.DiscoveredDevices.update { currentDevices ->
            currentDevices.filter { now - it.lastScanned <= STALE_THRESHOLD_MILLIS }
        }
    }
}
