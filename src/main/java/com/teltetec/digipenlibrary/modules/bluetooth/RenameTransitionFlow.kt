/*
 * Presents a transition flow that yields only rename transitions by collecting the source through
 * a RenameTransitionFilter each time it is collected.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.statemachine.StateMachine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RenameTransitionFlow(
    private val source: Flow<StateMachine.Transition>
) : Flow<StateMachine.Transition> {
    override suspend fun collect(collector: FlowCollector<StateMachine.Transition>) {
        source.collect(RenameTransitionFilter(collector))
    }
}
