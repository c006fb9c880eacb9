package de.obviza.shared.data.util.retry.context

import de.obviza.shared.data.util.retry.RetryScope
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

/**
 * Read-only view of a [RetryStatus] for blocks and policies.
 */
class CoroutineRetryScope(
    private val status: RetryStatus,
    override val random: Random
) : RetryScope {
    override val attempt: Int get() = status.attempt
    override val previousDelay: Long get() = status.previousDelay
    override val cumulativeDelay: Long get() = status.cumulativeDelay
}

/**
 * The random source for retries run in this context.
 */
val CoroutineContext.retryRandom: Random
    @JvmName("retryRandomValue")
    get() = Random.Default

fun CoroutineContext.getRetryRandom(): Random = retryRandom
