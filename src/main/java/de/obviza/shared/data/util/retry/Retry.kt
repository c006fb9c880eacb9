package de.obviza.shared.data.util.retry

import de.obviza.shared.data.util.retry.context.CoroutineRetryScope
import de.obviza.shared.data.util.retry.context.RetryStatus
import de.obviza.shared.data.util.retry.context.getRetryRandom
import de.obviza.shared.data.util.retry.policy.constantDelay
import de.obviza.shared.data.util.retry.policy.limitAttempts
import de.obviza.shared.data.util.retry.policy.plus
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay

/**
 * An implementation of a retry function that takes a `block` parameter that can reference
 * its invocation context (such as number of attempts and the previous delay value), and a
 * `policy` parameter that controls if the `block` should be retried and how much to
 * delay between retry attempts.
 *
 * Important: Catching and handling [CancellationException] (or making type checks on such
 * exceptions) has the risk of interfering with how coroutines work. As such, when
 * using [retry] function over coroutines, make sure to assert that the exception is
 * not a coroutine [CancellationException]. Errors might occur otherwise, resulting in
 * uncaught exceptions.
 *
 * @param policy A policy function, which implements logic to determine whether
 * operation [block] should be retried, and how long to delay before the next attempt.
 * @param block The operation of interest that should be retried. Implementations can
 * query the invocation state of the operation from the [RetryScope] receiver.
 */
suspend inline fun <T> retry(
    noinline policy: suspend (RetryFailure<Throwable>) -> RetryInstruction = constantDelay(50L).plus(limitAttempts(5)),
    block: RetryScope.() -> T,
): T {
    val status = RetryStatus()
    val coroutineScope = CoroutineRetryScope(status, coroutineContext.getRetryRandom())
    // lateinit is safe here: it is only read after a caught failure has assigned it.
    lateinit var mostRecentFailure: Throwable
    while (true) {
        try {
            return block.invoke(coroutineScope)
        } catch (t: Throwable) {
            mostRecentFailure = t
            // Cancellation is rethrown at once, without asking the policy or counting an attempt.
            if (t is CancellationException) {
                throw t
            }
            // The policy runs before the counters are updated, so it sees the state from before
            // this failure.
            when (val instruction = policy.invoke(DelegatedRetryFailure(reason = mostRecentFailure, delegate = coroutineScope))) {
                stopRetrying -> {
                    status.incrementAttempts()
                    break
                }
                continueRetrying -> {
                    status.incrementAttempts()
                    // An immediate retry resets previousDelay to 0 but leaves the cumulative delay
                    // unchanged.
                    status.previousDelay = 0
                    continue
                }
                else -> {
                    status.incrementAttempts()
                    val delayMillis = instruction.delayMillis
                    delay(timeMillis = delayMillis)
                    status.previousDelay = delayMillis
                    // For example, after two 50 ms delays previousDelay is 50 and cumulativeDelay
                    // is 100.
                    status.incrementCumulativeDelay(delayMillis)
                }
            }
        }
    }
    // This is only reached through stopRetrying, and it rethrows the latest failure, not the
    // first.
    throw mostRecentFailure
}
