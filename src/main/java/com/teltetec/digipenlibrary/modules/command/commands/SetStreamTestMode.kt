/*
 * Settings command toggling stream test mode; onStart sends the flag, and onComplete calls cb for
 * any response payload.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class SetStreamTestMode(private val enabled: Boolean, val cb: () -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.ENABLE_STREAM_TEST_MODE

    override fun onStart(): ByteArray {
        // One byte: 1 when enabled, 0 when disabled.
        return byteArrayOf(if (enabled) 1 else 0)
    }

    override fun onComplete(payload: ByteArray) {
        cb()
    }
}
