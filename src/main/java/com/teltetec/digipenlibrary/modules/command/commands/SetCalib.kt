/*
 * Writes a calibration bundle to the device: onStart serialises it with
 * CalibrationBundle.toByteArray, and onComplete ignores the reply payload and just calls cb.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.calibration.dtos.CalibrationBundle
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class SetCalib(private val calib: CalibrationBundle, val cb: () -> Unit) :
    SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.SET_CALIB

    override fun onStart(): ByteArray {
        return calib.toByteArray()
    }

    override fun onComplete(payload: ByteArray) {
        cb.invoke()
    }
}
