/*
 * Command that renames the BLE device: onStart sends the name's UTF-8 bytes as the payload,
 * timeout is overridden to 2000 ms, and completion ignores the reply and invokes cb.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class SetBleName(val name: String, val cb: () -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.SET_BLE_NAME
    override val timeout: Long get() = 2 * 1000L


    override fun onStart(): ByteArray {
        return name.encodeToByteArray()
    }

    override fun onComplete(payload: ByteArray) {
        cb.invoke()
    }

}
