/*
 * Internal streaming layer over the facade shared with Digipen. It exposes the device and sample
 * flows, a fixed 100 Hz sampling rate, a default calibration document and a mutable calibration
 * bundle. Streams start at 100 Hz with no calibration applied. Stopping is throttled, so repeated
 * stops within four seconds are dropped.
 */
package com.teltetec.kathylib.digipen

import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.dtos.SamplingRate
import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationType
import com.teltetec.kathylib.digipen.interfaces.IDigipenInternal
import com.teltetec.utilitylibrary.SensorSample
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Clock

object DigipenInternal : IDigipenInternal {
  override var calibrationBundle: CalibrationBundle? = null

  /**
   * Read through Digipen so both objects drive the same facade instance.
   */
  private val facade by lazy { Digipen.facade }

  override val samplingRate: Int = SamplingRate.SR_100HZ.getInteger()
  override val deviceInformation: StateFlow<DeviceInformation> = facade.deviceInformation
  override val streaming: StateFlow<Boolean> = facade.isStreaming
  override val sensorSamples: SharedFlow<SensorSample> = facade.sensorSamples
  /**
   * JSON with zero bias vectors and identity matrices for the gyroscope, the magnetometer and both
   * accelerometers.
   */
  override val defaultCalib: String =
    "{\"date\": \"1970-01-01T01:00:00\", \"version\": \"\", \"Gyroscope\": {\"b\": [0.0, 0.0, 0.0], \"p\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]], \"s\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]]}, \"Magnetometer\": {\"b\": [0.0, 0.0, 0.0], \"p\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]], \"s\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]]}, \"AccelerometerRear\": {\"b\": [0.0, 0.0, 0.0], \"p\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]], \"s\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]]}, \"AccelerometerFront\": {\"b\": [0.0, 0.0, 0.0], \"p\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]], \"s\": [[1.0, 0.0, 0.0], [0.0, 1.0, 0.0], [0.0, 0.0, 1.0]]}}"
  /**
   * Epoch milliseconds of the last stop that reached the facade; the starting 0 lets the first
   * call through.
   */
  private var lastStopStream: Long = 0;

  @Throws(IllegalStateException::class, DigipenException::class)
  override suspend fun startStream() {
    facade.startStreaming(
      SamplingRate.SR_100HZ,
      calibrationType = CalibrationType.NONE
    )
  }

  @Throws(DigipenException::class)
  override suspend fun stopStream() {
    val currentTime = Clock.System.now().toEpochMilliseconds()
    // For example, a stop at 10000 ms blocks every call up to 14000 ms. The time is stored only
    // after stopStreaming returns, so a stop that throws does not start the window.
    if (currentTime <= lastStopStream + 4000) {
      Napier.w { "Prevented calling stopStream too early after the last occurrence." }
      return
    }
    facade.stopStreaming()
    lastStopStream = currentTime;
  }
}
