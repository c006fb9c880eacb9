/*
 * Stable state while streaming: a successful StopStreaming moves to StopStreamingTransition, and a
 * successful StartDisconnect moves to DisconnectingTransition. A failed result gives null, as does
 * any other event, so the request is dropped.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.StableState

object StreamingState : StableState {
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
            is StreamingEvent.StopStreaming -> transition(event, StopStreamingTransition)
            else -> null
        }
}
