/*
 * Scanning events: StartScanning and StopScanning ask for a change, while Scanning and
 * ScanningStopped carry the result that the transition states check.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class ScanningEvent: MachineEvent() {
    data object StartScanning: ScanningEvent()
    data object StopScanning: ScanningEvent()

    data object Scanning: ScanningEvent()
    data object ScanningStopped: ScanningEvent()
}
