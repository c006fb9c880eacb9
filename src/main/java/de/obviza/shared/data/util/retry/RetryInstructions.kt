package de.obviza.shared.data.util.retry

/**
 * Stop and retry at once; both are matched by identity.
 */
val stopRetrying = RetryInstruction(-1L)

val continueRetrying = RetryInstruction(0L)
