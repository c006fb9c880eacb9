/*
 * Runs a firmware update of the current Bluetooth device through the Nordic DFU library and
 * mirrors its events into FirmwareRepository. startFirmwareUpdate takes the device and the
 * firmware zip URL from the Bluetooth and download repositories, configures a DfuServiceInitiator,
 * registers the nested FirmwareCallbacks listener and starts DfuService. The library then calls
 * that listener, which turns each event into a FirmwareUpdateState and, above 30% upload, also
 * into an installation progress value.
 */
package com.teltetec.digipenlibrary.modules.firmware.delegates

import android.bluetooth.BluetoothDevice
import com.teltetec.digipenlibrary.core.ContextHelper
import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository
import com.teltetec.digipenlibrary.modules.download.DownloadRepository
import com.teltetec.digipenlibrary.modules.firmware.FirmwareRepository
import com.teltetec.digipenlibrary.modules.firmware.dtos.FirmwareUpdateState
import io.github.aakira.napier.Napier
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class DfuDelegateImpl : DfuDelegate {
    /**
     * Kept as a field so the unregister call in startFirmwareUpdate can remove the same instance
     * that an earlier call registered.
     */
    private val firmwareCallbacks = FirmwareCallbacks()
    /**
     * Starts the firmware update process including service creation
     */
    override fun startFirmwareUpdate()
    {
        // A missing device or firmware URL throws before any state change, so the update state
        // stays as it was.
        val device = BluetoothRepository.Device.get() ?: throw DigipenException.Firmware.DeviceIsNotSet
        val url = DownloadRepository.firmwareUrl ?: throw DigipenException.Firmware.FirmwareUrlNotSet

        val starter = createDfuServiceInitiator(device)
            .setZip(url)

        // Set before the service starts; if registering or starting throws, the catch below
        // overwrites it with Error instead of leaving Starting.
        FirmwareRepository.UpdateState.set(FirmwareUpdateState.Starting)
        try {
            // Register the listener
            DfuServiceListenerHelper.unregisterProgressListener(ContextHelper.applicationContext!!, firmwareCallbacks)
            DfuServiceListenerHelper.registerProgressListener(ContextHelper.applicationContext!!, firmwareCallbacks)

            // Start the DFU service
            starter.start(ContextHelper.applicationContext!!, DfuService::class.java)
        } catch (e: Exception) {
            Napier.e("Error starting DFU: ${e.message}")
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Error(e.message ?: "Unknown error"))
        }
    }

    /**
     * Creates and configures the DFU service initiator for the specified device.
     *
     * @param device The Bluetooth device to be updated with new firmware
     * @return Configured DfuServiceInitiator instance
     */
    private fun createDfuServiceInitiator(device: BluetoothDevice): DfuServiceInitiator
    {
        // The initiator targets the device by its address; the bond is kept and the service does
        // not run in the foreground.
        return DfuServiceInitiator(device.address)
            .setForeground(false)
            .setKeepBond(true)
            .setForceDfu(false)
            .setPacketsReceiptNotificationsValue(12)
            .setPrepareDataObjectDelay(400L)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            .setDisableNotification(true)
    }

    class FirmwareCallbacks : DfuProgressListenerAdapter(), DfuProgressListener
    {
        override fun onDeviceConnecting(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Connecting)
        }

        override fun onDeviceConnected(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Connecting)
        }

        override fun onDfuProcessStarting(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Starting)
        }

        override fun onDfuProcessStarted(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Uploading)
        }

        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int)
        {
            // The library reports whole percent from 0 to 100; for example, 45 becomes 0.45, which
            // fits the 0.0 to 1.0 range of Progress.
            val progress = percent / 100f

            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Progress(progress))

            // Expose firmware progress as installation progress (above 30%)
            if (progress > 0.3f) {
                // Only reached above 0.3: percent 30 gives 0.3 and updates just UpdateState, while
                // 31 also sets InstallationProgress to 0.31.
                FirmwareRepository.InstallationProgress.set(progress)
            }
        }

        override fun onFirmwareValidating(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Uploading)
        }

        override fun onDfuCompleted(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Completed)
        }

        override fun onDfuAborted(deviceAddress: String)
        {
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Error("DFU Aborted"))
        }

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?)
        {
            // The numeric error and errorType are dropped; only the message, or "Unknown error"
            // when it is null, reaches the state.
            FirmwareRepository.UpdateState.set(FirmwareUpdateState.Error(message ?: "Unknown error"))
        }
    }
}
