/*
 * Handles events while a calibration is in progress. A disconnect request leads to
 * DisconnectingTransition, a finished calibration returns to ConnectedState, and a stop request
 * leads to StopCalibratingTransition.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

@Suppress("KotlinConstantConditions")
object CalibratingTransition : TransitiveState() {
    /**
     * Any other event yields null, including a repeated StartCalibrating.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
            is CalibrationEvent.CalibratingFinished -> transition(event, ConnectedState)
            is CalibrationEvent.StopCalibrating -> transition(event, StopCalibratingTransition)
            else -> null
        }
}
