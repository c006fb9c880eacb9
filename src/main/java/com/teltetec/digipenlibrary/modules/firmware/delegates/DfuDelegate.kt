/*
 * Declares the single operation that begins a firmware update on a device.
 */
package com.teltetec.digipenlibrary.modules.firmware.delegates

interface DfuDelegate {
    fun startFirmwareUpdate()
}
