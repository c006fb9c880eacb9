/*
 * Settings command that reads the BLE name; the reply bytes are decoded as UTF-8, and NUL padding
 * is trimmed from both ends before cb receives the text.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class GetBleName(val cb: (String) -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.GET_BLE_NAME

    override fun onComplete(payload: ByteArray) {
        cb.invoke(payload.decodeToString().trim('\u0000'))
    }


}
