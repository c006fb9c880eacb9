/*
 * Keeps one retry loop's counters; attempt and cumulativeDelay change only through the increment
 * methods, while previousDelay is publicly settable.
 */
package de.obviza.shared.data.util.retry.context

/**
 * The mutable counters of one retry loop.
 */
class RetryStatus {
    var attempt: Int = 0
        private set
    var previousDelay: Long = 0L
    var cumulativeDelay: Long = 0L
        private set

    fun incrementAttempts() {
        attempt++
    }

    fun incrementCumulativeDelay(delayMillis: Long) {
        cumulativeDelay += delayMillis
    }
}
