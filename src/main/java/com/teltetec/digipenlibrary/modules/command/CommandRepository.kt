/*
 * Holds the command module's job registry, listing the settings-processing and timeout-timer
 * BaseJob objects together so reset() can cancel both in one call.
 */
package com.teltetec.digipenlibrary.modules.command

import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs

object CommandRepository {
    object Jobs : BaseJobs() {
        override val jobsList: List<BaseJob> = listOf(
            SettingsProcessor,
            TimeoutTimer
        )

        object SettingsProcessor : BaseJob()
        object TimeoutTimer : BaseJob()
    }

    // cancels all command jobs
    fun reset() {
        Jobs.cancelAll()
    }
}
