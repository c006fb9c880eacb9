/*
 * Transient state while calibration stops: a successful CalibratingStopped returns to
 * ConnectedState, and a successful StartDisconnect moves to DisconnectingTransition. A failed
 * result or any other event gives null.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

object StopCalibratingTransition : TransitiveState() {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
            is CalibrationEvent.CalibratingStopped -> transition(event, ConnectedState)
            else -> null
        }
}
