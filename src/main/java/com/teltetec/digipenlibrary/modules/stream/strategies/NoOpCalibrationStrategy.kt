package com.teltetec.digipenlibrary.modules.stream.strategies

import com.teltetec.digipenlibrary.modules.stream.dtos.CalibrationStrategy
import com.teltetec.utilitylibrary.SensorSample

/**
 * Pass-through calibration strategy that does not modify sensor values.
 * Use this when no baseline calibration is needed.
 */
class NoOpCalibrationStrategy : CalibrationStrategy {
  /**
   * Returns the same instance unchanged and emits no calibration events.
   */
  override fun calibrate(raw: SensorSample): SensorSample = raw

  override fun reset() {
    // No state to reset
  }
}
