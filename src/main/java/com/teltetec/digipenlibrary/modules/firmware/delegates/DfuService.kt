package com.teltetec.digipenlibrary.modules.firmware.delegates

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

/**
 * The DFU service that runs the firmware update; tapping its notification opens no screen.
 */
class DfuService : DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity>? = null
}
