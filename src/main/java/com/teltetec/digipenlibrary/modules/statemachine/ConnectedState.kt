/*
 * Describes the connected, stable state from which each device operation starts. Disconnect,
 * streaming, calibration, calibration read, shutdown, rename and firmware update each lead to
 * their own transition state.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.core.statemachine.Event
import com.teltetec.digipenlibrary.core.statemachine.MachineState
import com.teltetec.digipenlibrary.core.statemachine.StableState

/**
 * Implements StableState as an interface, while the transition states extend the TransitiveState
 * class.
 */
@Suppress("KotlinConstantConditions")
object ConnectedState : StableState {
    /**
     * Returns null for StartConnect or any other event not listed, so this state offers no move
     * for them.
     */
    override fun nextState(event: Event): MachineState? =
        when (event) {
            is ConnectionEvent.StartDisconnect -> transition(event, DisconnectingTransition)
            is StreamingEvent.StartStreaming -> transition(event, StartStreamingTransition)
            is CalibrationEvent.StartCalibrating -> transition(event, CalibratingTransition)
            is CalibrationEvent.GetCalibration -> transition(event, GetCalibrationTransition)
            is ShutdownEvent.StartShutdown -> transition(event, ShutdownTransition)

            is RenameEvent.StartRenaming -> transition(event, RenameTransition)
            is FirmwareUpdateEvent.StartUpdate -> transition(event, FirmwareTransition)

            else -> null
        }
}
