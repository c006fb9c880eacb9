/*
 * Transient state while streaming starts: a Streaming event goes to StreamingState on SUCCESS and
 * falls back to ConnectedState on FAILURE.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

object StartStreamingTransition : TransitiveState() {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is StreamingEvent.Streaming -> transition(event, StreamingState, ConnectedState)
			is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
			else -> null
        }
}
