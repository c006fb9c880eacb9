/*
 * Transient state while a scan starts: a Scanning event leads to ScanningState on SUCCESS and
 * falls back to IdleState on FAILURE. Any other event gives null.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

object StartScanningTransition : TransitiveState() {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ScanningEvent.Scanning -> transition(event, ScanningState, IdleState)
			else -> null
        }
}
