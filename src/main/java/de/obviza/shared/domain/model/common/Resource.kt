package de.obviza.shared.domain.model.common

/**
 * The state of data that arrives later: still loading, or there.
 */
sealed class Resource<out T> {
    data object Loading : Resource<Nothing>()

    data class Success<out T>(val data: T) : Resource<T>()
}
