/*
 * Transient state while a shutdown runs: a successful ShutdownFinished returns to ConnectedState,
 * and a successful StartDisconnect moves to DisconnectingTransition. A failed result gives null,
 * as does any other event.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

object ShutdownTransition : TransitiveState() {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
            is ShutdownEvent.ShutdownFinished -> transition(event, ConnectedState)
            else -> null
        }
}
