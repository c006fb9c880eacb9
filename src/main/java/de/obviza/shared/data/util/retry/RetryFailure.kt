/*
 * A retry scope that also carries the reason the attempt failed.
 */
package de.obviza.shared.data.util.retry

sealed interface RetryFailure<T> : RetryScope {
    val reason: T
}
