/*
 * Waits for a rename to finish, and RenamingFinished returns to ConnectedState.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

@Suppress("KotlinConstantConditions")
object RenameTransition : TransitiveState() {
    /**
     * IdleState is passed to transition as the extra argument, as in ConnectingTransition. Any
     * other event yields null, including StartDisconnect.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is RenameEvent.RenamingFinished -> transition(event, ConnectedState, IdleState)
            else -> null
        }
}
