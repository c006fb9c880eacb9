/*
 * Marks the start and end of a rename, handled by ConnectedState and RenameTransition.
 */
package com.teltetec.digipenlibrary.modules.statemachine

import com.teltetec.digipenlibrary.modules.statemachine.dtos.MachineEvent

sealed class RenameEvent: MachineEvent() {
    data object StartRenaming : RenameEvent()
    data object RenamingFinished : RenameEvent()
}
