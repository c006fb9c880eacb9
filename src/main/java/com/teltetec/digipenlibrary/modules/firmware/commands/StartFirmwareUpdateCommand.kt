/*
 * Runs a firmware update as an undoable command. It sets progress to 0.1 and launches the
 * delegate's update in a global job stored as FirmwareInstallation. After awaiting that job, it
 * sets progress to 0.3 and waits for UpdateState to reach Completed or Error. Undo resets the
 * whole repository.
 */
package com.teltetec.digipenlibrary.modules.firmware.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.firmware.FirmwareRepository
import com.teltetec.digipenlibrary.modules.firmware.delegates.DfuDelegate
import com.teltetec.digipenlibrary.modules.firmware.dtos.FirmwareUpdateState

import kotlinx.coroutines.CompletableDeferred

class StartFirmwareUpdateCommand(private val dfuDelegate: DfuDelegate) : BaseUndoableCommand(30_000L) {

    override suspend fun runCommand(): Result<Unit> {
        FirmwareRepository.InstallationProgress.set(0.1f)

        FirmwareRepository.Jobs.FirmwareInstallation.set(launchGlobal {
            dfuDelegate.startFirmwareUpdate()
        })

        FirmwareRepository.Jobs.FirmwareInstallation.await()

        // The update has started; the DFU's own progress takes over above 30%.
        FirmwareRepository.InstallationProgress.set(0.3f)

        val result = awaitFirmwareUpdateCompletion()

        // An error with no message falls back to the default text.
        return if (result.isFailure) fail(result.exceptionOrNull()?.message ?: "Firmware update failed.")
            else success()
    }

    /**
     * A second stored job collects UpdateState and completes a deferred. Only the first Completed
     * or Error counts, because later complete calls on the deferred have no effect. The finally
     * block stops the collector whether the await returns or is cancelled.
     */
    private suspend fun awaitFirmwareUpdateCompletion(): Result<Unit> {
        val resultDeferred = CompletableDeferred<Result<Unit>>()

        FirmwareRepository.Jobs.FirmwareUpdateProcess.set(launchGlobal {
            FirmwareRepository.UpdateState.observe().collect { state ->
                if (state is FirmwareUpdateState.Completed) resultDeferred.complete(Result.success(Unit))
                if (state is FirmwareUpdateState.Error) resultDeferred.complete(Result.failure(Exception(state.message)))
            }
        })

        return try {
            resultDeferred.await()
        } finally {
            FirmwareRepository.Jobs.FirmwareUpdateProcess.cancelIfRunning()
        }
    }

    override suspend fun undo() {
        FirmwareRepository.reset()
    }

}
