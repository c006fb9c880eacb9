/*
 * Chains Kotlin Result values: flatMap continues after a success, and mapOnError recovers from a
 * failure.
 */
package de.obviza.shared.domain.extension

inline fun <T, R> Result<T>.flatMap(transform: (value: T) -> Result<R>): Result<R> =
  if (isSuccess) transform(requireNotNull(getOrNull())) else Result.failure(requireNotNull(exceptionOrNull()))

fun <T> Result<T>.mapOnError(transform: (value: Throwable) -> Result<T>): Result<T> =
  if (isSuccess) this else try {
    // An Exception thrown by transform becomes a failure, while other Throwables still propagate.
    transform(requireNotNull(exceptionOrNull()))
  } catch (e: Exception) { Result.failure(e) }
