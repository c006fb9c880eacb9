/*
 * Settings command that starts streaming; it sends no payload and runs cb once the device replies.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class StartStream(val cb: () -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.START_STREAM

    override fun onStart(): ByteArray {
        // Empty array, so only the command is sent.
        return byteArrayOf()
    }

    override fun onComplete(payload: ByteArray) {
        // either good or bad response we can start the measurement
        cb()
    }
}
