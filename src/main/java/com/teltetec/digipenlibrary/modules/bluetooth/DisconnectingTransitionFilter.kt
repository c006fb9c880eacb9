/*
 * Forwards a value to the downstream collector only when it is a transition whose state type is
 * DisconnectingTransition, and drops every other transition.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.statemachine.DisconnectingTransition
import kotlinx.coroutines.flow.FlowCollector

internal class DisconnectingTransitionFilter<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every value must be a StateMachine.Transition, or this cast throws a ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val transition = value as StateMachine.Transition
        if (transition.stateType == DisconnectingTransition::class) {
            downstream.emit(value)
        }
    }
}
