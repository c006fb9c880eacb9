/*
 * Describes the idle, unconnected state. Scanning and connecting are the only moves out of it, and
 * each goes through its own transition state.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.StableState

@Suppress("KotlinConstantConditions")
object IdleState : StableState {
    /**
     * Any other event yields null, such as StartDisconnect while already idle.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ScanningEvent.StartScanning -> transition(event, StartScanningTransition)
            is ConnectionEvent.StartConnect -> transition(event, ConnectingTransition)

            else -> null
        }
}
