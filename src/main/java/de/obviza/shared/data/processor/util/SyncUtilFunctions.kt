/*
 * Runs an operation on every item and returns the items whose result failed.
 */
package de.obviza.shared.data.processor.util

internal fun <T> handleJobsWithFailedResults(
    items: List<T>,
    operation: (T) -> Result<Unit>
): Result<List<T>> {
    return runCatching {
        items.filter { operation(it).isFailure }
    }
}
