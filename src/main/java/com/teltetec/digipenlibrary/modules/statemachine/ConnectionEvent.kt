/*
 * Defines the connection lifecycle events. The Start events begin connecting or disconnecting, and
 * Connected and Disconnected report that the change has completed.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class ConnectionEvent : MachineEvent() {
    data object StartConnect : ConnectionEvent()
    data object StartDisconnect : ConnectionEvent()
    data object Connected : ConnectionEvent()
    data object Disconnected : ConnectionEvent()
}
