/*
 * Shared helper that the states' nextState methods call to map an event's SUCCESS or FAILURE
 * result to a target state.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result

// Picks the next state from the event's result.
internal fun transition(
    event: MachineEvent,
    success: MachineState,
	failure: MachineState? = null
) = when(event.result) {
        Result.SUCCESS -> success
        // With no failure target, a failed event gives null, for example transition(e, IdleState)
        // with FAILURE.
        Result.FAILURE -> failure
    }
