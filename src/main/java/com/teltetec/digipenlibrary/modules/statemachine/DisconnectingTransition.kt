/*
 * Waits for a disconnect to complete, and Disconnected returns the machine to IdleState.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

@Suppress("KotlinConstantConditions")
object DisconnectingTransition : TransitiveState() {
    /**
     * ConnectedState is passed to transition as the extra argument, mirroring ConnectingTransition
     * with the two states swapped. Other events yield null.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.Disconnected -> transition(event, IdleState, ConnectedState)
            else -> null
        }
}
