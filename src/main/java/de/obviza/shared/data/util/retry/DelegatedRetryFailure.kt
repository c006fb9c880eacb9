/*
 * Pairs a failure reason with another RetryScope's attempt and delay state.
 */
package de.obviza.shared.data.util.retry

class DelegatedRetryFailure<T>(
    override val reason: T,
    private val delegate: RetryScope,
) : RetryFailure<T>,
    RetryScope by delegate
