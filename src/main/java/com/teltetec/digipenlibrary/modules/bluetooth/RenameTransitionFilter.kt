/*
 * Forwards only transitions whose stateType is exactly the RenameTransition class and silently
 * drops every other transition, so the wrapped collector sees rename transitions alone.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.statemachine.RenameTransition

import kotlinx.coroutines.flow.FlowCollector

class RenameTransitionFilter(
    private val collector: FlowCollector<StateMachine.Transition>
) : FlowCollector<StateMachine.Transition> {
    override suspend fun emit(value: StateMachine.Transition) {
        if (value.stateType == RenameTransition::class) {
            collector.emit(value)
        }
    }
}
