/*
 * Holds only the delay, in milliseconds, to wait before the next attempt.
 */
package de.obviza.shared.data.util.retry

class RetryInstruction(val delayMillis: Long)
