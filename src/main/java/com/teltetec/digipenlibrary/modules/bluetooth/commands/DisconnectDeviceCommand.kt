/*
 * Command that disconnects through the peripheral delegate and returns success. If no device is
 * connected it returns success without calling disconnect, and it turns any exception into a
 * failed Result.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate

class DisconnectDeviceCommand(private val delegate: PeripheralDelegate): BaseCommand(Long.MAX_VALUE) {
    override suspend fun runCommand(): Result<Unit> {
        return try {
            // Repeating this after a disconnect therefore still succeeds.
            if (delegate.devicesAlreadyConnected().not()) return success()
            delegate.disconnect()
            success()
        } catch (e: Exception) {
            fail("DisconnectDeviceCommand failed with: ${e.message}")
        }
    }
}
