/*
 * Singleton holding shared firmware-update state: an update-state flow that starts at Idle, a
 * progress flow that starts at 0, and the job handles the update command stores and awaits. reset
 * cancels the jobs, then returns both flows to their initial values.
 */
package com.teltetec.digipenlibrary.modules.firmware

import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs
import com.teltetec.digipenlibrary.core.BaseStateFlow
import com.teltetec.digipenlibrary.modules.firmware.dtos.FirmwareUpdateState

/**
 * Holds firmware update state, installation progress and jobs.
 */
object FirmwareRepository {
    object UpdateState : BaseStateFlow<FirmwareUpdateState>(FirmwareUpdateState.Idle)

    /**
     * Progress as a fraction; the start command writes 0.1 and then 0.3.
     */
    object InstallationProgress : BaseStateFlow<Float>(0f)

    object Jobs : BaseJobs() {
        object FirmwareInstallation : BaseJob()
        object FirmwareUpdateProcess : BaseJob()

        override val jobsList: List<BaseJob> = listOf(FirmwareInstallation)
    }

    /**
     * Clears firmware-specific state and jobs.
     */
    fun reset() {
        Jobs.cancelAll()
        InstallationProgress.reset()
        UpdateState.reset()
    }
}
