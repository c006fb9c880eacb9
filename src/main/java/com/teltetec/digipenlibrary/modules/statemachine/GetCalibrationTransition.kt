/*
 * Waits for the result of a calibration read started from ConnectedState. GotCalibration returns
 * there, and a disconnect request can still interrupt the read through DisconnectingTransition.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

@Suppress("KotlinConstantConditions")
object GetCalibrationTransition : TransitiveState() {
    /**
     * Both cases call transition with a single target state, unlike the connecting, firmware and
     * rename transitions. All other events yield null.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
            is CalibrationEvent.GotCalibration -> transition(event, ConnectedState)
            else -> null
        }
}
