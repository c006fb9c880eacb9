package com.teltetec.digipenlibrary.modules.command

import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands

/**
 * The [TransactionService] is responsible for issuing transactions.
 * Every transaction has three states: Executing, Completed and Failed.
 */
interface ITransactionService {
    /**
     * The caller supplies the ID; the transaction is queued in the EXECUTING state.
     */
    fun addToQueue(command: SettingsCommands, transactionID: Int)
}
