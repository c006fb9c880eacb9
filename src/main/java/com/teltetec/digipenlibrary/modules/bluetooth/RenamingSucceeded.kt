package com.teltetec.digipenlibrary.modules.bluetooth

import com.teltetec.digipenlibrary.modules.statemachine.RenameEvent
import com.teltetec.digipenlibrary.modules.statemachine.dtos.Result

/**
 * Creates a success handler for the renaming.
 *
 * @param event [RenameEvent.RenamingFinished] The rename finished event.
 * @return A callback for successful renaming.
 */
internal fun renamingSucceeded(event: RenameEvent.RenamingFinished): suspend () -> Unit =
    {
        event.result = Result.SUCCESS
    }
