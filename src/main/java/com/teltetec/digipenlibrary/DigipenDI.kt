/*
 * Builds the firmware, stream, calibration and Bluetooth modules from the shared state machine and
 * delegates, and starts them in that order while the container is being constructed.
 */
package com.teltetec.digipenlibrary

import com.teltetec.digipenlibrary.core.statemachine.StateMachine
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothModule
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import com.teltetec.digipenlibrary.modules.calibration.CalibrationModule
import com.teltetec.digipenlibrary.modules.command.SettingsProvider
import com.teltetec.digipenlibrary.modules.firmware.FirmwareModule
import com.teltetec.digipenlibrary.modules.firmware.delegates.DfuDelegate
import com.teltetec.digipenlibrary.modules.stream.StreamModule

class DigipenDI(
    val stateMachine: StateMachine,
    val peripheralDelegate: PeripheralDelegate,
    val settingsProvider: SettingsProvider,
    val dfuDelegate: DfuDelegate
) {
    init {
        appModule().forEach { it.start() }
    }

    /**
     * Creates new module instances on each call and keeps no reference to them, so calling it
     * again would produce separate modules that have not been started.
     */
    private fun appModule(): List<DigipenModule> = listOf(
        FirmwareModule(stateMachine, peripheralDelegate,dfuDelegate),
        StreamModule(stateMachine, settingsProvider, peripheralDelegate),
        CalibrationModule(stateMachine, peripheralDelegate, settingsProvider),
        BluetoothModule(stateMachine, peripheralDelegate, settingsProvider)
    )
}
