/*
 * Each collect call collects the source flow once through ShutdownTransitionFilter, so the
 * caller's collector receives only transitions whose stateType is ShutdownTransition.
 */
package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShutdownEntryTransitionFlow(
    private val source: Flow<StateMachine.Transition>,
) : Flow<StateMachine.Transition> {

    override suspend fun collect(collector: FlowCollector<StateMachine.Transition>) {
        // Forward only shutdown transitions to the collector
        source.collect(ShutdownTransitionFilter(collector))
    }
}
