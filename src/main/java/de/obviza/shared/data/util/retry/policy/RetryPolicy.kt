package de.obviza.shared.data.util.retry.policy

import de.obviza.shared.data.util.retry.RetryFailure
import de.obviza.shared.data.util.retry.RetryInstruction
import de.obviza.shared.data.util.retry.continueRetrying
import de.obviza.shared.data.util.retry.stopRetrying

/**
 * Decides, for one failure, whether to stop, retry at once or retry after a delay.
 */
typealias RetryPolicy<E> = suspend (RetryFailure<E>) -> RetryInstruction

/**
 * Retries after the same delay every time.
 */
fun constantDelay(delayMillis: Long): RetryPolicy<Throwable> = { RetryInstruction(delayMillis) }

/**
 * Allows [limit] attempts in all; the attempt counter still holds the count before this failure.
 */
fun limitAttempts(limit: Int): RetryPolicy<Throwable> = {
    if (it.attempt + 1 >= limit) stopRetrying else continueRetrying
}

/**
 * Retries only while [predicate] holds for the failure.
 */
fun retryIf(predicate: (RetryFailure<Throwable>) -> Boolean): RetryPolicy<Throwable> = {
    if (predicate(it)) continueRetrying else stopRetrying
}

/**
 * Stops when either policy stops; otherwise waits the longer of the two delays.
 */
operator fun <E> RetryPolicy<E>.plus(other: RetryPolicy<E>): RetryPolicy<E> = { failure ->
    val first = this(failure)
    if (first === stopRetrying) {
        stopRetrying
    } else {
        val second = other(failure)
        when {
            second === stopRetrying -> stopRetrying
            first === continueRetrying -> second
            second === continueRetrying -> first
            first.delayMillis >= second.delayMillis -> first
            else -> second
        }
    }
}
