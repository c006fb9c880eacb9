/*
 * Defines the calibration events as singleton subtypes of the sealed MachineEvent hierarchy, so
 * state code can match them with is checks.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class CalibrationEvent : MachineEvent() {
    data object StartCalibrating : CalibrationEvent()
    data object CalibratingFinished : CalibrationEvent()
    data object StopCalibrating: CalibrationEvent()
    data object CalibratingStopped: CalibrationEvent()

    /**
     * These two events form a pair: GetCalibration moves ConnectedState to
     * GetCalibrationTransition, and GotCalibration moves it back.
     */
    data object GetCalibration: CalibrationEvent()
    data object GotCalibration: CalibrationEvent()
}
