package com.teltetec.digipenlibrary.modules.command.dtos

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands

/**
 * A command exchanged with the device, together with its response and state.
 */
data class Transaction(val id: Int, val command: SettingsCommands, val response: String, val state: TransactionState, var queueId: Int = -1)
