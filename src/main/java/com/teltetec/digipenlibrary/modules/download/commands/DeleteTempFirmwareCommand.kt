/*
 * Deletes the temporary firmware file for the current firmware URL in a background job, waiting
 * for it before reporting success.
 */
package com.teltetec.digipenlibrary.modules.download.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.download.DownloadRepository

class DeleteTempFirmwareCommand : BaseCommand(timeout = 4_000) {
    override suspend fun runCommand(): Result<Unit> {
        // A null firmwareUrl skips deletion, but the command still returns success.
        DownloadRepository.Jobs.FirmwareTempDelete.set(
            launchGlobal { DownloadRepository.firmwareUrl?.let(::deleteTempFile) }
        )
        DownloadRepository.Jobs.FirmwareTempDelete.await()
        return success()
    }
}
