/*
 * Settings command asking the device to shut down; it keeps the interface's default onStart and
 * calls cb on completion.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class Shutdown(val cb: () -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.SHUTDOWN

    override fun onComplete(payload: ByteArray) {
        cb()
    }
}
