package com.teltetec.digipenlibrary.core

/**
 * A command that runs once and reports its outcome through one of the two callbacks.
 */
interface ExecutableCommand {
    suspend fun execute(
        onSuccess: suspend () -> Unit,
        onFailure: suspend (Throwable) -> Unit
    )
}
