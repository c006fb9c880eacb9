/*
 * Extension helpers that move a Transaction to COMPLETED or FAILED via copy, returning a new value
 * and leaving the original unchanged.
 */
@file:JvmName("TransactionServiceKt")

package com.teltetec.digipenlibrary.modules.command

import com.teltetec.digipenlibrary.modules.command.dtos.Transaction
import com.teltetec.digipenlibrary.modules.command.dtos.TransactionState

fun Transaction.completeTransaction() = copy(state = TransactionState.COMPLETED)
fun Transaction.failTransaction() =
    copy(state = TransactionState.FAILED)
