/*
 * Sets the sampling rate by sending one byte, sr.value narrowed with toByte, so only its low 8
 * bits reach the device (for example, 300 would send 44); completion ignores the reply and calls
 * cb.
 */
package com.teltetec.digipenlibrary.modules.command.commands

import com.teltetec.digipenlibrary.modules.command.dtos.SamplingRate
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.interfaces.SettingsProviderCommand

class SetSamplingRate(private val sr: SamplingRate, val cb: () -> Unit) : SettingsProviderCommand {
    override val cmd: SettingsCommands = SettingsCommands.SET_SAMPLING_RATE

    override fun onStart(): ByteArray {
        return byteArrayOf(sr.value.toByte())
    }

    override fun onComplete(payload: ByteArray) {
        cb.invoke()
    }
}
