package com.teltetec.kathylib.digipen.interfaces

import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import kotlinx.coroutines.flow.StateFlow

/**
 * Public control surface of the Digipen. Every state is a StateFlow, so a new collector gets the
 * current value at once and then each change. Actions are suspend functions; connect, disconnect
 * and rename report pen-side failures as DigipenException, and connect does nothing if the pen is
 * already connected.
 */
interface IDigipen {
    /**
     * Is the bluetooth ready.
     */
    val isReady: StateFlow<Boolean>

    /**
     * Is the pen currently streaming.
     */
    val isStreaming: StateFlow<Boolean>

    /**
     * Is the pen currently scanning.
     */
    val isScanning: StateFlow<Boolean>

    /**
     * Is the pen currently calibrating.
     */
    val isCalibrating: StateFlow<Boolean>

    /**
     * Is the pen currently updating the firmware.
     */
    val isFirmwareUpdating: StateFlow<Boolean>

    /**
     * A list of discovered Digipens.
     */
    val discoveredDevices: StateFlow<List<DigipenDevice>>

    /**
     * The internal battery value of the Digipen in percent.
     */
    val battery: StateFlow<Int>

    /**
     * The device information of the Digipen.
     */
    val deviceInformation: StateFlow<DeviceInformation>

    /**
     * The progress of the firmware update in percent.
     */
    val firmwareUpdateProgress: StateFlow<Float>

    /**
     * The progress of the calibration in percent.
     */
    val calibrationProgress: StateFlow<Float>

    /**
     * Connects to a Digipen with the given identifier, if not connected already.
     * Throws [DigipenException].
     */
    @Throws(IllegalStateException::class, DigipenException::class)
    suspend fun connect(identifier: String)

    /**
     * Starts a scan for Digipens.
     */
    @Throws(Exception::class)
    suspend fun startScan()

    /**
     * Stops the current scan.
     */
    @Throws(Exception::class)
    suspend fun stopScan()

    /**
     * Disconnects the current Digipen.
     * Throws [DigipenException].
     */
    @Throws(Exception::class)
    suspend fun disconnect()

    /**
     * Starts the calibration process.
     */
    @Throws(Exception::class)
    suspend fun startCalibration()

    /**
     * Stops the calibration process.
     */
    @Throws(Exception::class)
    suspend fun stopCalibration()

    /**
     * Updates the internal name of the Digipen.
     * Throws [DigipenException].
     */
    @Deprecated("Might be removed in the future. Please save the pen identifier in your app, then you can assign custom names yourselves.")
    @Throws(Exception::class)
    suspend fun rename(name: String)

    /**
     * Checks if the firmware of the Digipen needs to be updated.
     */
    @Throws(Exception::class)
    fun needsFirmwareUpdate(): Boolean

    /**
     * Starts the firmware update.
     */
    @Throws(Exception::class)
    suspend fun firmwareUpdate()
}
