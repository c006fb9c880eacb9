/*
 * Lifecycle state of a Transaction: executing, completed or failed.
 */
package com.teltetec.digipenlibrary.modules.command.dtos

enum class TransactionState {
    EXECUTING, COMPLETED, FAILED
}
