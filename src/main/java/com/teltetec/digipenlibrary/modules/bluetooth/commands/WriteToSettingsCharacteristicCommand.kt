/*
 * Passes a byte value to the delegate's settings-characteristic write inside a launchGlobal block.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate

class WriteToSettingsCharacteristicCommand(
    private val value: ByteArray,
    private val delegate: PeripheralDelegate,
) : BaseCommand(timeout = Long.MAX_VALUE) {

    override suspend fun runCommand() = try {
        // Success is returned once launchGlobal returns, so the result does not depend on any
        // outcome of the write itself.
        launchGlobal {
            delegate.writeToSettingsCharacteristic(value)
        }

        success()
    } catch (e: Exception) {
        fail("WriteToSettingsCharacteristicCommand failed with: ${e.message}")
    }
}
