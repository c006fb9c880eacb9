/*
 * Stable state while a scan runs: a StopScanning event leads to StopScanningTransition and a
 * StartConnect event leads to ConnectingTransition, but only when the event's result is SUCCESS. A
 * failed result or any other event gives null.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.StableState

object ScanningState : StableState {
	override fun nextState(event: Event): MachineState? =
		when (event) {
			is ScanningEvent.StopScanning -> transition(event, StopScanningTransition)
			is ConnectionEvent.StartConnect -> transition(event, ConnectingTransition)
			else -> null
		}
}
