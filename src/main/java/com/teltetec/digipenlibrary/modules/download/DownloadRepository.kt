package com.teltetec.digipenlibrary.modules.download

import com.teltetec.digipenlibrary.core.BaseJob
import com.teltetec.digipenlibrary.core.BaseJobs
import com.teltetec.digipenlibrary.core.BaseStateFlow

/**
 * Download provider repository.
 */
object DownloadRepository {
    /**
     * Default firmware name; reset() restores it, so a name set by a caller lasts only until the
     * next reset.
     */
    private const val DEFAULT_FIRMWARE_PATH =  "cecil/4.9.3/dfu/build/dp-cecil-dfu-app-4.9.3-g9d0dabe-HW78.zip"


    /**
     * Firmware download progress from 0 to 1.
     */
    object DownloadProgress : BaseStateFlow<Float>(0F)

    /**
     * Download provider jobs to be managed externally from everywhere in the provider.
     */
    object Jobs : BaseJobs() {

        /**
         * Firmware FW download job.
         */
        object FirmwareDownload : BaseJob()

        /**
         * Task to delete the temporary firmware file.
         */
        object FirmwareTempDelete : BaseJob()

        /**
         * All download jobs.
         */
        override val jobsList = listOf(
            FirmwareDownload,
            FirmwareTempDelete
        )
    }

    /**
     * Firmware url to download.
     */
    var firmwareUrl: String? = null

    /**
     * Firmware name to use.
     */
    var firmwareName: String = DEFAULT_FIRMWARE_PATH

    /**
     * Reset the provider.
     */
    fun reset() {
        // Running download jobs are cancelled before progress and names are cleared.
        Jobs.cancelAll()
        DownloadProgress.reset()
        firmwareName = DEFAULT_FIRMWARE_PATH
        // With a null firmwareUrl, DeleteTempFirmwareCommand skips the deletion and still reports
        // success.
        firmwareUrl = null
    }
}
