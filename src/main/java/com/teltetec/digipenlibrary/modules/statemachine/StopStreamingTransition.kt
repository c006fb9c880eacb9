/*
 * Transient state while streaming stops: StreamingStopped leads to ConnectedState on SUCCESS, but
 * on FAILURE it goes back to StreamingState, so a failed stop keeps streaming. Any other event
 * gives null.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

object StopStreamingTransition : TransitiveState() {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is StreamingEvent.StreamingStopped -> transition(event, ConnectedState, StreamingState)
			else -> null
        }
}
