package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.modules.statemachine.RenameEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result

/**
 * Creates a failure handler for the renaming.
 *
 * @param event [RenameEvent.RenamingFinished] The rename finished event.
 * @return A callback for failed renaming.
 */
internal fun renamingFailed(event: RenameEvent.RenamingFinished): suspend (Throwable) -> Unit =
    {
        event.result = Result.FAILURE
    }
