/*
 * Read-only view of retry progress: attempt count, last and total delay, and a source of
 * randomness.
 */
package de.obviza.shared.data.util.retry

import kotlin.random.Random

interface RetryScope {
    val attempt: Int
    val previousDelay: Long
    val cumulativeDelay: Long
    val random: Random
}
