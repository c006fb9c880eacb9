/*
 * Undoable command that connects to a device through the peripheral delegate and suspends until
 * the observed device information reports itself valid. Undo resets the stored device and its
 * identifier.
 */
package com.teltetec.digipenlibrary.modules.bluetooth.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.modules.bluetooth.BluetoothRepository.Device
import com.teltetec.digipenlibrary.modules.bluetooth.delegates.PeripheralDelegate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

class ConnectCommand(private val delegate: PeripheralDelegate) : BaseUndoableCommand(4000) {

    override suspend fun runCommand(): Result<Unit> {
        // Cleared first so the wait below cannot be satisfied at once by information left from an
        // earlier connection.
        Device.Information.reset()

        // Returns a failed Result without calling connect when the delegate reports a connected
        // device.
        if (delegate.devicesAlreadyConnected()) return fail("Device is already connected")

        return try {
            delegate.connect()

            // Wait until the device information has been completely read
            Device.Information.observe().filter { it.isValid() }.first()

            success()
        } catch (e: Exception) {
            fail("ConnectCommand failed with: ${e.message}")
        }
    }

    override suspend fun undo() {
        Device.reset()
        Device.Identifier.reset()
    }
}
