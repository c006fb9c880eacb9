package com.teltetec.digipenlibrary.modules.command

import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.command.dtos.Transaction
import com.teltetec.digipenlibrary.modules.command.dtos.TransactionState
import com.teltetec.digipenlibrary.modules.command.enums.SettingsCommands
import com.teltetec.digipenlibrary.modules.command.enums.SettingsResponse
import io.github.aakira.napier.Napier
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * Records every sent transaction in transactionList and mirrors each state change into a channel
 * whose collector only logs it.
 */
class TransactionService : ITransactionService {
    /**
     * Stamped on each new transaction; it changes only through nextQueue(), so transactions queued
     * in between share one value.
     */
    private var queueId: Int = 0
    /**
     * Internal counter cycling 0..255; setTransactionId() sets it back to 0 after 255, so it
     * always fits one unsigned byte.
     */
    private var transactionID: Int = 0
    // ID passed to the most recent addToQueue() call.
    private var lastQueuedId: Int = 0

    // set the buffer capacity to something big
    private val transactionChannel = Channel<Transaction>(Channel.UNLIMITED)
    private val transactionList = mutableListOf<Transaction>()

    init {
        launchGlobal {
            // The channel is never closed here, so this collector keeps running for as long as its
            // coroutine lives.
            transactionChannel.consumeAsFlow().collect { transaction ->
                Napier.v("Transaction: $transaction", tag = "TransactionService")
            }
        }
    }

    override fun addToQueue(command: SettingsCommands, transactionID: Int) {
        val transaction = Transaction(
            id = transactionID,
            command = command,
            response = "",
            state = TransactionState.EXECUTING,
            queueId = queueId
        )
        lastQueuedId = transactionID

        // The transaction reaches transactionList only if the channel accepts it.
        sendTransaction(transaction)
        // The internal counter advances after every queued command, whether or not the send
        // succeeded.
        setTransactionId()
    }

    // on a settings response we update the transaction state
    fun updateTransaction(resp: SettingsResponse) {
        // indexOfLast returns the latest entry with this ID; no match means nothing is updated
        // or sent.
        val transactionIndex = findTransactionIndexById(lastQueuedId)

        // if we couldn't find the transaction ID in our array list something is wrong
        transactionIndex?.let {
            // Any response other than ACK marks the transaction FAILED.
            if (resp == SettingsResponse.ACK) {
                transactionList[it] = transactionList[it].completeTransaction()
            } else {
                transactionList[it] = transactionList[it].failTransaction()
            }

            // Sending the updated copy also appends it to transactionList.
            sendTransaction(transactionList[it])
        }
    }

    fun nextQueue() {
        queueId++
    }

    private fun sendTransaction(transaction: Transaction) {
        // An UNLIMITED channel never rejects for capacity; trySend fails only once the channel is
        // closed.
        val result = transactionChannel.trySend(transaction).isSuccess
        when (result) {
            true -> { transactionList.add(transaction) }
            false -> Napier.e("Transaction could not be queued", tag = "TransactionService")
        }
    }

    private fun findTransactionIndexById(id: Int): Int? {
        val index = transactionList.indexOfLast { it.id == id }

        return when {
            index != -1 -> index  // transaction found, return the index
            else -> null  // transaction not found, return null
        }
    }

    private fun setTransactionId() {
        // Example: 254 becomes 255, then 255 becomes 0.
        when (transactionID < 255) {
            true -> transactionID++
            false -> transactionID = 0
        }
    }
}
