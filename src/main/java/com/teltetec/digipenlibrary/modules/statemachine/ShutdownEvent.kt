/*
 * Shutdown events: StartShutdown begins a shutdown, and ShutdownFinished carries its result.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class ShutdownEvent: MachineEvent() {
    data object StartShutdown: ShutdownEvent()

    data object ShutdownFinished: ShutdownEvent()
}
