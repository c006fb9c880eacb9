/*
 * Waits for a connect to complete, and only ConnectionEvent.Connected moves it on.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

@Suppress("KotlinConstantConditions")
object ConnectingTransition : TransitiveState() {
    /**
     * ConnectedState is the target, and IdleState is passed to transition as an extra argument.
     * Every other event yields null.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.Connected -> transition(event, ConnectedState, IdleState)
            else -> null
        }
}
