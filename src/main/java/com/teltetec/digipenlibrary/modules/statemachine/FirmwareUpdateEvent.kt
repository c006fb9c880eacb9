/*
 * Marks the start and end of a firmware update. ConnectedState handles StartUpdate and
 * FirmwareTransition handles UpdateFinished.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class FirmwareUpdateEvent : MachineEvent() {
    data object StartUpdate : FirmwareUpdateEvent()
    data object UpdateFinished : FirmwareUpdateEvent()
}
