/*
 * Waits for a firmware update to finish, and UpdateFinished leads back to ConnectedState.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.TransitiveState

@Suppress("KotlinConstantConditions")
object FirmwareTransition : TransitiveState() {
    /**
     * ConnectedState is given as both the target and the extra argument to transition.
     * StartDisconnect is not matched while updating, so it yields null.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is FirmwareUpdateEvent.UpdateFinished -> transition(event, ConnectedState, ConnectedState)
            else -> null
        }
}
