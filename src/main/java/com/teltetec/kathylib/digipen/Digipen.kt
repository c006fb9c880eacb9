/*
 * Public pen API that forwards each call and state flow to one shared DigipenKitFacade, which
 * DigipenInternal also reads through the internal facade field. Clients observe readiness,
 * scanning, battery, calibration, firmware and device flows, and drive the pen through suspend
 * calls that rethrow facade errors. Streaming state alone comes from the internal service rather
 * than straight from the facade.
 */
package com.teltetec.kathylib.digipen

import com.teltetec.digipenlibrary.DigipenKitFacade
import com.teltetec.digipenlibrary.core.DigipenException
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DeviceInformation
import com.teltetec.digipenlibrary.modules.bluetooth.dtos.DigipenDevice
import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.digipen.interfaces.IDigipen
import kotlinx.coroutines.flow.StateFlow

object Digipen : IDigipen {

  /**
   * Single facade instance for the process; DigipenInternal reuses it, so both objects see the
   * same connection and flows.
   */
  internal val facade = DigipenKitFacade()

  override val isReady: StateFlow<Boolean> = facade.isReady
  override val isScanning: StateFlow<Boolean> = facade.isScanning
  override val battery: StateFlow<Int> = facade.batteryLevel
  override val discoveredDevices: StateFlow<List<DigipenDevice>> = facade.discoveredDevices
  /**
   * Looked up through ServiceLocator on first read, not when this object is initialized.
   */
  override val isStreaming: StateFlow<Boolean> by lazy { ServiceLocator.digipenInternal.streaming }

  override val calibrationProgress: StateFlow<Float> = facade.calibrationProgress
  override val isCalibrating: StateFlow<Boolean> = facade.isCalibrating
  override val isFirmwareUpdating: StateFlow<Boolean> = facade.isFirmwareUpdating
  override val firmwareUpdateProgress: StateFlow<Float> = facade.firmwareUpdateProgress
  override val deviceInformation: StateFlow<DeviceInformation> = facade.deviceInformation

  @Throws(DigipenException::class)
  override suspend fun startScan() {
    facade.startScan()
  }

  @Throws(DigipenException::class)
  override suspend fun stopScan() {
    facade.stopScan()
  }

  @Throws(IllegalStateException::class, DigipenException::class)
  override suspend fun connect(identifier: String) {
    // identifier is non-null here, so only an empty string triggers this check before any facade
    // call.
    if (identifier.isNullOrEmpty()) throw IllegalStateException("No bluetoothdevice passed")
    facade.connect(identifier)
  }

  @Throws(DigipenException::class)
  override suspend fun disconnect() {
    facade.disconnect()
  }

  @Throws(DigipenException::class)
  override suspend fun startCalibration() {
    facade.startCalibration()
  }

  @Throws(DigipenException::class)
  override suspend fun stopCalibration() {
    facade.stopCalibration()
  }

  @Throws(DigipenException::class)
  override suspend fun firmwareUpdate() {
    this.facade.firmwareUpdate(false)
  }

  @Throws(DigipenException::class)
  override fun needsFirmwareUpdate(): Boolean {
    // Inverts the facade's latest-firmware check: true when the pen is not on the newest firmware.
    return !this.facade.isLatestFirmware()
  }

  @Deprecated(message = "Might be removed in the future. Please save the pen identifier in your app, then you can assign custom names yourselves.")
  @Throws(DigipenException::class)
  override suspend fun rename(name: String) {
    facade.rename(name)
  }

}
