/*
 * Settings command that starts force-sensor calibration; it overrides no onStart, and on
 * completion it ignores the reply payload and only invokes cb.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class CalibrateForceSensor(val cb: () -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.CALIBRATE_FORCE_SENSOR


    override fun onComplete(payload: ByteArray) {
        cb.invoke()
    }
}
