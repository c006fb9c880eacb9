package com.teltetec.kathylib.digipen.interfaces

import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.utilitylibrary.SensorSample
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Library-internal view of the same pen, reached through ServiceLocator.digipenInternal by modules
 * such as GesturesAndSignalAnalysis. It exposes the raw sensor sample stream and the start and
 * stop calls behind it.
 */
internal interface IDigipenInternal {
    /**
     * The stream of data sent by the Digipen.
     */
    val sensorSamples: SharedFlow<SensorSample>

    /**
     * The sampling rate of the Digipen.
     */
    val samplingRate: Int

    /**
     * Is the Digipen currently streaming.
     */
    val streaming: StateFlow<Boolean>

    /**
     * The device information of the Digipen.
     */
    val deviceInformation: StateFlow<DeviceInformation>

    /**
     * The calibration bundle of the Digipen.
     */
    var calibrationBundle: CalibrationBundle?

    /**
     * The default calibration data.
     */
    val defaultCalib: String

    /**
     * Starts the streaming.
     */
    @Throws(IllegalStateException::class, DigipenException::class)
    suspend fun startStream()

    /**
     * Stops the streaming.
     */
    @Throws(DigipenException::class)
    suspend fun stopStream()
}
