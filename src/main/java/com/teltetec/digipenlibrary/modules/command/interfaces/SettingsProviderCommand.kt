package com.teltetec.digipenlibrary.modules.command.interfaces

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands

/**
 * Settings provider commands.
 */
interface SettingsProviderCommand {

    /**
     * The command itself to identify that this payload is meant for.
     */
    val cmd: SettingsCommands

    /**
     * Optional timeout field for the task, defaults to 5 seconds.
     */
    val timeout: Long? get() = 5000

    /**
     * Optional function to run when the command is started.
     */
    fun onStart(): ByteArray = byteArrayOf()

    /**
     * While data is being returned, record it, decode it and use it.
     */
    fun onComplete(payload: ByteArray)
}
