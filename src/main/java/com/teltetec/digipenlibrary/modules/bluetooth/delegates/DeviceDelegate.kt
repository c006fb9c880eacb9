/*
 * Scans for peripherals that advertise the pen service and keeps two repository lists of them up
 * to date. Results come in batches of up to 100 ms. Each result becomes a DigipenDevice and is
 * merged into both lists through withUpdatedDevice. stopScan passes the same callback object that
 * startScan registered, which is how the scanner knows which scan to stop.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.delegates

import android.os.ParcelUuid

import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.bluetooth.commands.withUpdatedDevice
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DPUUIDs
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.RssiLevel
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.handle

import java.time.Duration

import kotlinx.datetime.Clock

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class DeviceDelegate {

    /**
     * Only devices advertising the DP_CECIL_SERVICE UUID get through to the callback.
     */
    private val filters =
        listOf(
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(DPUUIDs.DP_CECIL_SERVICE))
                .build(),
        )
    private val scanner = BluetoothLeScannerCompat.getScanner()
    private val scanCallback =
        object : ScanCallback() {
            // Because the report delay is not zero, the scanner delivers results through this
            // batch method, so the single-result callback is not overridden.
            override fun onBatchScanResults(scanResults: MutableList<ScanResult>) {
                if (scanResults.isNotEmpty()) {
                    for (scanResult in scanResults) {
                        val device = scanResult.device
                        val handle = device.handle
                        val rssiLevel = RssiLevel.fromRssi(scanResult.rssi)
                        // The timestamp is taken when the batch is processed, in epoch
                        // milliseconds, not from the scan result itself.
                        val timestamp = Clock.System.now()
                        val formatTimestamp = timestamp.toEpochMilliseconds()

                        val digipenDevice =
                            DigipenDevice(
                                peripheral = scanResult.device,
                                identifier = handle,
                                rssi = rssiLevel,
                                name = scanResult.device.name,
                                lastScanned = formatTimestamp,
                            )

                        BluetoothRepository.Scanning.DiscoveredDevices.update { oldList ->
                            val updatedList = oldList.withUpdatedDevice(digipenDevice)
                            // Names are sorted in descending order and null names go last; for
                            // example "A", null and "C" become "C", "A", null.
                            updatedList.sortedByDescending { it.name }
                        }
                        // This list is merged but not re-sorted.
                        BluetoothRepository.Scanning.ConnectableDevices.update { oldList ->
                            oldList.withUpdatedDevice(digipenDevice)
                        }
                    }
                }
            }
        }

    fun startScan() {
        try {
            // Allows extended advertising and uses a 100 ms report delay with software batching
            // rather than hardware batching.
            val scanSettings =
                ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(Duration.ofMillis(SCAN_REPORT_DELAY_MS).toMillis())
                    .setUseHardwareBatchingIfSupported(false)
                    .build()
            scanner.startScan(filters, scanSettings, scanCallback)
        } catch (error: Exception) {
            // Any failure is rethrown as a plain Exception, and the original error survives only
            // as text in the message.
            throw Exception("Tried starting multiple Scanner instances: $error")
        }

    }

    fun stopScan() {
        try {
            scanner.stopScan(scanCallback)
        } catch (e: Exception) {
            throw Exception("stopScan exception: $e")
        }
    }

    companion object {
        const val SCAN_REPORT_DELAY_MS = 100L
        /**
         * Matches the value of ScanSettings.SCAN_MODE_LOW_LATENCY.
         */
        const val SCAN_MODE_LOW_LATENCY = 2
    }
}
