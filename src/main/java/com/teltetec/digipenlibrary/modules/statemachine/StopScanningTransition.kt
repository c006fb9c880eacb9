/*
 * Transient state while a scan stops: ScanningStopped leads to IdleState on SUCCESS, but on
 * FAILURE it goes back to ScanningState, so a failed stop leaves the machine scanning. Any other
 * event gives null.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

object StopScanningTransition : TransitiveState() {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ScanningEvent.ScanningStopped -> transition(event, IdleState, ScanningState)
			else -> null
        }
}
