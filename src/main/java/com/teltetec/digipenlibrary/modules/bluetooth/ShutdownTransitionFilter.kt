/*
 * Forwards a transition to the downstream collector when its stateType is ShutdownTransition's
 * class; other transitions are dropped without emitting anything.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.statemachine.ShutdownTransition
import kotlinx.coroutines.flow.FlowCollector

class ShutdownTransitionFilter(
    private val downstream: FlowCollector<StateMachine.Transition>,
) : FlowCollector<StateMachine.Transition> {

    override suspend fun emit(value: StateMachine.Transition) {
        val source = value.stateType

        // Exact class equality, so a subclass of ShutdownTransition does not match.
        if (source == ShutdownTransition::class) {
            downstream.emit(value)
        }
    }
}
